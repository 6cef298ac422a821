/*
 * Downloads the conversation records from URL_GetTalkShowList and stores them in the local chat
 * table at AppContentProvider.CHAT_URI. run parses the data array with StringUtils.jsonToList and
 * passes the rows to insertToDataBase. insertToDataBase maps each server field onto a column and
 * writes all rows in a single bulkInsert. Nothing is sent to the handler, whether the download
 * succeeds or fails.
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
import com.calvivio.dangqun.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取与专家的对话记录
 * */
public class GetTalkRunnable extends BaseRunnable{

	/**
	 * Used only to reach the ContentResolver for the insert.
	 */
	private Context context;
	private List<NameValuePair> postdata;
	public GetTalkRunnable(Handler mHandler,List<NameValuePair> postdata,Context context) {
		super(mHandler);
		this.postdata=postdata;
		this.context=context;
	}

	@Override
	public void run() {
		String result = HttpHelper.getResult(HttpAddress.URL_GetTalkShowList, postdata);
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json = new JSONObject(result);
				int code = json.optInt("code", -1);
				// Rows are written only on code 0; other codes and JSON errors leave the table
				// unchanged.
				if (code == 0) {
					JSONArray data = json.optJSONArray("data");
					List<Map<String,String>> list = StringUtils.jsonToList(data);
					insertToDataBase(list);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * 将新数据插入数据库中
	 * @param list
	 */
	public void insertToDataBase(List<Map<String,String>> list){
		// A null list writes nothing; otherwise one ContentValues is built per row, in list order.
		if(list!=null){
			ContentValues[] container = new ContentValues[list.size()];
			 for(int i=0;i<list.size();i++){
				 ContentValues cv = new ContentValues();
				 cv.put("content", list.get(i).get("Contents").toString());
				 cv.put("cytuserid", list.get(i).get("SUserID").toString());
				 cv.put("expertid", list.get(i).get("RUserID").toString());
				 cv.put("isexpert", list.get(i).get("IsExpert").toString());
				 // isSending is fixed at 1 for every downloaded record, while isOver copies the
				 // row's Status.
				 cv.put("isSending", 1);
				 cv.put("Ltime", list.get(i).get("Ltime").toString());
				 cv.put("questionid", list.get(i).get("QuestionID").toString());
				 cv.put("filetype", list.get(i).get("Types").toString());
				 cv.put("time", list.get(i).get("InsertDate").toString());
				 cv.put("msgid", list.get(i).get("ID").toString());
				 cv.put("isOver", list.get(i).get("Status"));
				 container[i] = cv;
			 }
			 context.getContentResolver().bulkInsert(AppContentProvider.CHAT_URI, container); 
			}
	}

}
