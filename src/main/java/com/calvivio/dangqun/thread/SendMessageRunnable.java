/*
 * Sends one chat message to the server and keeps a local row for it in step. run first inserts the
 * message through the content provider with isSending 0. It then posts the message as a form, with
 * a file attached for types 1 and 2. Finally it rewrites that same row by _ID: isSending 1 and the
 * server's fields on success, -1 on any failure. The id returned by the insert is the only link
 * between the two writes.
 */
package com.calvivio.dangqun.thread;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.entity.ChatInfo;
import com.calvivio.dangqun.entity.Message;
import com.calvivio.dangqun.utils.ChatUtils;
import com.calvivio.dangqun.utils.HttpUtils;
import com.calvivio.dangqun.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRunnable extends BaseRunnable{
	private Context context;
	private Message message;
	private ChatInfo chatInfo;

	public SendMessageRunnable(Handler mHandler,Context context,Message message, ChatInfo chatInfo) {
		super(mHandler);
		this.message = message;
		this.context = context;
		this.chatInfo = chatInfo;
	}
	
	@Override
	public void run() {
		String result;
		// Replaced by the inserted row id before any call that can throw the caught exceptions, so
		// the catch blocks update the right row.
		long id = 0;
		try {
			// Inserting first means the message is stored as pending even if the request below
			// fails.
			id = inertToDataBase(message);
			int messageType = message.getTypes();
			Map<String,File> file = new HashMap<String,File>();
			// 类型1、2带附件
			if(messageType == 1 || messageType == 2){
				String content = message.getContent();
				// For attachment types the content field holds a local file path, sent under the
				// form key content.
				File attach = new File(content);
		    	file.put("content", attach);
			}
			//发请
			message.setPackageName(context.getPackageName());
			result = HttpUtils.postForm(HttpAddress.URL_Talk, ChatUtils.MessageToMap(message), file);
			// An empty response and a nonzero or missing code both mark the row failed, since
			// optInt falls back to -1. Only the catch blocks send a handler message.
			if (!TextUtils.isEmpty(result)) {
				JSONObject json_result = new JSONObject(result);
				int code = json_result.optInt("code", -1);
				if (code == 0) {// 成功
					JSONObject json_msg = json_result.optJSONObject("data");
					Map<String, String> map = StringUtils.jsonToMap(json_msg);
					// chatInfo belongs to the caller, so the caller sees the question id assigned
					// by the server once run returns.
					chatInfo.setQuestionID(Integer.parseInt(map.get("QuestionID").toString()));
					message.setContent(map.get("Contents"));
					message.setInsertDate(map.get("InsertDate"));
					message.setId(Integer.parseInt(map.get("ID").toString()));
					message.setQuestionID(Integer.parseInt(map.get("QuestionID").toString()));
					updateMessage(message,id,true);
				}else{
					updateMessage(message,id,false);
				}
			}else{
				updateMessage(message,id,false);
			}
		} catch (IOException e) {
			// IO and JSON failures mark the stored row as failed and tell the handler -1.
			e.printStackTrace();
			updateMessage(message,id,false);
			sendMessage(-1,"");
		} catch (JSONException e) {
			e.printStackTrace();
			updateMessage(message,id,false);
			sendMessage(-1,"");
		}
	}

	/**
	 * @param message
	 * 存到数据库
	 * @return id
	 */
	public long inertToDataBase(Message message){
		// Builds the pending row from the message. The returned id is parsed from the Uri that the
		// provider gives back for the insert.
		ContentValues cv = new ContentValues();
		cv.put("content", message.getContent());
		cv.put("cytuserid", message.getSUserID());
		cv.put("expertid", message.getRUserID());
		cv.put("isexpert", message.getIsExpert());
		cv.put("isSending", 0);
		cv.put("Ltime", message.getLtime());
		cv.put("questionid", message.getQuestionID());
		cv.put("filetype", message.getTypes());
		cv.put("isOver", message.getStatus());
		cv.put("isSending", 0);
		Uri uri = context.getContentResolver().insert(AppContentProvider.CHAT_URI, cv);
		long id = ContentUris.parseId(uri);
		return id;
	}

	/**
	 * Rewrites the row created by inertToDataBase, matched by _ID, with the message's current
	 * fields. isSending becomes 1 on success and -1 otherwise. Returns true when at least one row
	 * changed.
	 */
	public boolean updateMessage(Message message,long id,boolean sendResult) {
		ContentValues cv = new ContentValues();
		cv.put("content", message.getContent());
		if (sendResult) {
			cv.put("isSending", 1);
		}else{
			cv.put("isSending", -1);
		}
		cv.put("msgid", message.getId());
		cv.put("questionid", message.getQuestionID());
		cv.put("content", message.getContent());
		cv.put("time", message.getInsertDate());
		// 把数据存入数据库
		int result = context.getContentResolver().update(AppContentProvider.CHAT_URI,
				cv, BaseColumns._ID + "=?",
				new String[] {id + ""});
		return result > 0 ? true : false;
	}

	/**
	 * Takes the server's raw field map and always marks the row sent. Contents, InsertDate and ID
	 * must all be present, since each is read with toString.
	 */
	public boolean updateMessage(Map<String, Object> messagemap, long id) {
		ContentValues cv = new ContentValues();
		cv.put("content", messagemap.get("Contents").toString());
		cv.put("isSending", 1);
		cv.put("time", messagemap.get("InsertDate").toString());
		cv.put("msgid", messagemap.get("ID").toString());
		// 把数据存入数据库
		int result = context.getContentResolver().update(AppContentProvider.CHAT_URI,
				cv, BaseColumns._ID + "=?",
				new String[] { id + "" });
		return result > 0 ? true : false;
	}
	
}
