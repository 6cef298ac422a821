/*
 * Loads the list of confirmed conversations from URL_GetOverTalkList and returns it to the
 * handler. run posts the stored request parameters. When the reply's code is 0, it builds one map
 * of string fields per element of the data array and sends the whole list as message 0. An empty
 * reply, another code or a JSON error ends in message -1 with an empty string.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取已确认对话的列表
 * 
 */
public class GetOverTalkListRunable extends BaseRunnable {

	private List<NameValuePair> list;
	/**
	 * 构造函数
	 * @param mHandler
	 * @param list 请求参数
	 */
	public GetOverTalkListRunable(Handler mHandler,List<NameValuePair> list) {
		super(mHandler);
		this.list = list;
	}

	@Override
	public void run() {
		// The request parameters come from the field list; the local list on the next line hides
		// it from here on and collects the result maps.
		String result = HttpHelper.getResult(HttpAddress.URL_GetOverTalkList, list);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json_result = new JSONObject(result);
				int code =json_result.optInt("code",-1);
				if(code==0){
					JSONArray jsonarray = json_result.optJSONArray("data");
				
					// Fields an element lacks become empty strings through optString, so each map
					// holds all thirteen copied keys plus RContents.
					for (int i = 0; i < jsonarray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("ID", jsonarray.optJSONObject(i).optString("ID"));
						map.put("QuestionID", jsonarray.optJSONObject(i).optString("QuestionID"));
						map.put("CateId", jsonarray.optJSONObject(i).optString("CateId"));
						map.put("RUserID", jsonarray.optJSONObject(i).optString("RUserID"));
						map.put("SUserID", jsonarray.optJSONObject(i).optString("SUserID"));
						map.put("Contents", jsonarray.optJSONObject(i).optString("Contents"));
						map.put("Status", jsonarray.optJSONObject(i).optString("Status"));
						map.put("IsQuestion", jsonarray.optJSONObject(i).optString("IsQuestion"));
						map.put("RRealName", jsonarray.optJSONObject(i).optString("RRealName"));
						map.put("SRealName", jsonarray.optJSONObject(i).optString("SRealName"));
						map.put("InsertDate", jsonarray.optJSONObject(i).optString("InsertDate"));
						map.put("Types", jsonarray.optJSONObject(i).optString("Types"));
						map.put("Ltime", jsonarray.optJSONObject(i).optString("Ltime"));
						// Extra is read once; RContents takes its Contents, or an empty string
						// when Extra is missing or not an object.
						JSONObject extra = jsonarray.optJSONObject(i).optJSONObject("Extra");
						map.put("RContents", extra == null ? "" : extra.optString("Contents", ""));

					   list.add(map);
					}
					sendMessage(0, list);
					return;
				}else{
					sendMessage(-1, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, "");
			}
		}else{
			sendMessage(-1, "");
		}
	}
}
