/*
 * Builds a JSON text holding action, objectId, extra and the current time in milliseconds; a null
 * objectId or extra is written as an empty string.
 */
package com.calvivio.dangzheng.uitls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the behaviour records handed to AnalyticsAgent.onReport.
 */
public class BehaviorInfoHelper {

	/**
	 * @param action   action code, e.g. "024" start, "025" exit, "001" column shown
	 * @param objectId id of the object acted on; may be null
	 * @param extra    extra parameter
	 * @return the record as JSON text
	 */
	public static String buildAction(String action, String objectId, String extra) {
		JSONObject json = new JSONObject();
		try {
			json.put("action", action);
			json.put("objectId", objectId == null ? "" : objectId);
			json.put("extra", extra == null ? "" : extra);
			json.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put ever threw, the keys added before it are still returned rather than nothing.
		return json.toString();
	}
}
