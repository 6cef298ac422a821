/*
 * Lenient conversions: string to int with 0 as the fallback, and JSON objects and arrays to plain
 * maps and lists of strings. Null input gives empty results instead of exceptions.
 */
package com.calvivio.dangqun.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringUtils {

	/**
	 * 0 for null, "" or text that is not an integer.
	 */
	public static int StringToInt(String s) {
		try {
			// Catching Exception, not only NumberFormatException, is what turns a null s into 0.
			// trim lets " 12 " give 12, while "12.5" or "99999999999" (beyond int range) give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * One entry per key, every value as text. Null gives an empty map.
	 */
	public static Map<String, String> jsonToMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json == null)
			return map;
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString never throws here because the key came from the object itself; nested
			// objects and arrays come out as their JSON text.
			map.put(key, json.optString(key));
		}
		return map;
	}

	/**
	 * Each element through jsonToMap. Null gives an empty list.
	 */
	public static List<Map<String, String>> jsonToList(JSONArray array) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object gives null from optJSONObject, so it becomes an
			// empty map at the same index and positions stay aligned.
			list.add(jsonToMap(array.optJSONObject(i)));
		}
		return list;
	}
}
