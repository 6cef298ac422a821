/*
 * Posts user profile data to a caller-given URL and passes the server's reply text to the handler.
 * Code 0 sends message 0 and any other code sends message -1, both carrying the msg field.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectUserInfoRunnable extends BaseRunnable {

	private List<NameValuePair> postData;
	private String url;

	public PerfectUserInfoRunnable(Handler mHandler,
			List<NameValuePair> postData, String url) {
		super(mHandler);
		this.postData = postData;
		this.url = url;
	}

	@Override
	public void run() {
		String result = HttpHelper.getResult(url, postData);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json_result = new JSONObject(result);
				int code = json_result.optInt("code", -1);
				// When msg is absent, a fixed fallback text is sent instead; an empty or
				// unparsable reply uses another fixed text.
				String msg = json_result.optString("msg", "暂无响应");
				if (code == 0) {
					sendMessage(0, msg);
				} else {
					sendMessage(-1, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, "网络不给力！");
			}
		} else {
			sendMessage(-1, "网络不给力！");
		}

	}

}
