/*
 * Downloads the conversation records from URL_GetTalkShowList and writes them straight into the
 * local chat table at AppContentProvider.CHAT_URI. run posts the stored parameters. On code 0, it
 * turns each element of the data array into a ContentValues row keyed by column names, inserts all
 * rows with one bulkInsert and then sends message 0. An empty reply, another code or a JSON error
 * sends message -1 with an empty string and writes nothing.
 */
package com.calvivio.dangqun.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取与专家的对话记录
 * 
 */
public class GetTalkShowRunnable extends BaseRunnable {

	private List<NameValuePair> list;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param mHandler
	 * @param list
	 *            请求参数
	 * @param context
	 */
	public GetTalkShowRunnable(Handler mHandler, List<NameValuePair> list,
			Context context) {
		super(mHandler);
		this.list = list;
		this.context = context;
	}

	@Override
	public void run() {
		String result = HttpHelper.getResult(HttpAddress.URL_GetTalkShowList, list);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json_result = new JSONObject(result);
				int code =json_result.optInt("code",-1);
				if(code==0){
					JSONArray jsonarray = json_result.optJSONArray("data");
					// The array is sized to the data length so bulkInsert receives one row per
					// element; for example, three elements give three rows.
					ContentValues[] allCV = new ContentValues[jsonarray.length()];
					for (int i = 0; i < jsonarray.length(); i++) {
						ContentValues map = new ContentValues();
						// Server field names map to column names here, for example ID to msgid and
						// RUserID to expertid; missing fields are stored as empty strings.
						map.put("msgid", jsonarray.optJSONObject(i).optString("ID"));
						map.put("questionid", jsonarray.optJSONObject(i).optString("QuestionID"));
						map.put("expertid", jsonarray.optJSONObject(i).optString("RUserID"));
						map.put("cytuserid", jsonarray.optJSONObject(i).optString("SUserID"));
						map.put("content", jsonarray.optJSONObject(i).optString("Contents"));
						map.put("time", jsonarray.optJSONObject(i).optString("InsertDate"));
						map.put("filetype", jsonarray.optJSONObject(i).optString("Types"));
						map.put("Ltime", jsonarray.optJSONObject(i).optString("Ltime"));
						map.put("isexpert", jsonarray.optJSONObject(i).optString("IsExpert"));
					   allCV[i] = map;
					}
					// Message 0 is sent only after bulkInsert returns.
					context.getContentResolver().bulkInsert(
							AppContentProvider.CHAT_URI, allCV);
					sendMessage(0, "");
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
