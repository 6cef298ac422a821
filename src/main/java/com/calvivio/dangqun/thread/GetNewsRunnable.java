/*
 * Downloads the article list of one column and swaps it into a list that the caller shares with
 * its UI. run posts CateName and MoveF to URL_GET_ARTICL and turns each element of the data array
 * into a map holding every key of that element. It then replaces the shared list's contents
 * through a Runnable posted to the handler. A non-zero code forwards the server's msg with message
 * -1, and malformed JSON sends message -1 with a fixed text.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.http.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetNewsRunnable extends BaseRunnable{

	private String CateName;
	private int MoveF;
	private List<Map<String,Object>> list;
	/**
	 * Kept alongside BaseRunnable's handler so run can post the list update to that handler's
	 * thread.
	 */
	private Handler handler;
	public GetNewsRunnable(Handler mHandler,String CateName,int MoveF,List<Map<String,Object>> list) {
		super(mHandler);
		this.handler = mHandler;
		this.CateName = CateName;
		this.MoveF = MoveF;
		this.list = list;
	}

	/**
	 * 取栏目CateName的文章列表（第一页），每项的键值都为字符串（Atitle、BriefIntro、ImageUrl…），
	 * 在界面线程里替换list后发出消息0；失败发出-1。
	 */
	@Override
	public void run() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("CateName", CateName));
		postData.add(new BasicNameValuePair("MoveF", String.valueOf(MoveF)));
		String result = HttpHelper.getResult(HttpAddress.URL_GET_ARTICL, postData);
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("code", -1) != 0) {
				sendMessage(-1, json.optString("msg"));
				return;
			}
			JSONArray data = json.optJSONArray("data");
			// A missing data array leaves rows empty, and the shared list is then cleared.
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				Iterator<?> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					// Values are stored with optString, so numbers and nested objects arrive as
					// their text; for example 3 becomes "3".
					row.put(key, item.optString(key));
				}
				rows.add(row);
			}
		} catch (JSONException e) {
			sendMessage(-1, "网络不给力！");
			return;
		}
		// 列表与界面的适配器共用，只在界面线程里改动
		handler.post(new Runnable() {
			@Override
			public void run() {
				list.clear();
				list.addAll(rows);
			}
		});
		// The shared list itself is sent, not rows; the update Runnable was queued before this
		// message.
		sendMessage(0, list);
	}

}
