/*
 * Fetches a list from the given URL and reports to the handler. It sends what 0 with a list of
 * string maps built from the data array when code is 0, and what -1 otherwise.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangqun.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取list
 * 
 */
public class StandardListRunnable extends BaseRunnable {
	private String url;
	private List<NameValuePair> postData;

	public StandardListRunnable(Handler mHandler, List<NameValuePair> postData, String url) {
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
				// A nonzero or missing code sends an empty string. An empty response or unparsable
				// JSON sends a network-failure text instead.
				if (code == 0) {// 成功
					JSONArray jsonarray = json_result.optJSONArray("data");
					List<Map<String, String>> list = StringUtils
							.jsonToList(jsonarray);
					sendMessage(0, list);
				} else {// 失败
					sendMessage(-1, "");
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
