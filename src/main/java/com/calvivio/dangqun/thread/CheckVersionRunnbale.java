/*
 * Background task that asks the server about the latest app version, sending the device id from
 * CommonHelper and the current version. A non-empty reply has its Version, Url and Introduce
 * fields copied into a map under type, url and desc, which is sent with code 1. An empty reply or
 * bad JSON sends -1.
 */
package com.calvivio.dangqun.thread;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.olive.tools.android.BaseRunnable;
import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检查更新
 * 
 * 
 */
public class CheckVersionRunnbale extends BaseRunnable {

	String Imei;
	String verson;

	public CheckVersionRunnbale(Handler mHandler, Context mcontext,
			String verson) {
		super(mHandler);
		// The device id is read once, when the task is built.
		Imei = CommonHelper.getMidNotSecret(mcontext);
		this.verson = verson;
	}

	@Override
	public void run() {
		String json = HttpHelper.getCheckVersion(Imei, verson);
		if (json != null && !json.equals("")) {
			Gson mGson = new Gson();
			JSONObject json_result = null;
			try {
				json_result = new JSONObject(json);
				String type = json_result.optString("Version");
				String dow = json_result.optString("Url");
				String desc = json_result.optString("Introduce");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", type);
				map.put("url", dow);
				map.put("desc", desc);
				sendMessage(1, map);

			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, null);
			}

		} else {
			sendMessage(-1, null);
		}
	}

}
