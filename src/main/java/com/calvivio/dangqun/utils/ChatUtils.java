/*
 * Builds the text fields of a chat form post from a Message, with every property turned into a
 * string.
 */
package com.calvivio.dangqun.utils;

import com.calvivio.dangqun.entity.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天工具类
 */
public class ChatUtils {

	/**
	 * Flattens a message into the text fields of the Talk.aspx form. For voice and image messages
	 * the file itself goes as the "content" file part; the text field keeps the local path.
	 */
	public static Map<String, String> MessageToMap(Message message) {
		Map<String, String> map = new HashMap<String, String>();
		// Appending "" turns each property into text; if a getter returns a null object, the field
		// holds the text "null" rather than being left out.
		map.put("QuestionID", message.getQuestionID() + "");
		map.put("CateId", message.getCateId() + "");
		map.put("SUserID", message.getSUserID() + "");
		map.put("RUserID", message.getRUserID() + "");
		map.put("IsExpert", message.getIsExpert() + "");
		map.put("Types", message.getTypes() + "");
		map.put("Ltime", message.getLtime() + "");
		map.put("Status", message.getStatus() + "");
		// packageName and content go in unchanged, so either may be null; HttpUtils.postForm sends
		// a null value as an empty text part.
		map.put("packageName", message.getPackageName());
		map.put("content", message.getContent());
		return map;
	}
}
