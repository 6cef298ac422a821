/*
 * Converts a parsed plist answer into Book objects appended to a caller's list. binddata walks the
 * item list and skips entries that are not dictionaries. It reads each field through text, which
 * turns a missing key into an empty string, and through url, which adds the book server prefix to
 * relative paths.
 */
package com.calvivio.dangqun.utils;

import com.calvivio.dangqun.dao.Book;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.List;
import java.util.Map;

/**
 * 在线书库：把 GetBookInfo.aspx 的 plist 结果转成 Book 列表
 */
public class LoadBookUtil {

	/**
	 * Fills books with at most limit entries of data["item"] (a list of dicts with guid, name,
	 * author, brief, booktype, bookurl and smalllogo). A bare file name in bookurl or smalllogo is
	 * taken as relative to HttpHelper.URL_ONLINE_BOOK.
	 */
	@SuppressWarnings("unchecked")
	public static void binddata(List<Book> books, Map<String, Object> data, int limit) {
		Object items = data.get("item");
		if (!(items instanceof List))
			return;
		for (Object item : (List<Object>) items) {
			// The limit counts books already in the list: a list that enters with 5 books and
			// limit 10 gets at most 5 more, and a list already at the limit gets none.
			if (books.size() >= limit)
				break;
			if (!(item instanceof Map))
				continue;
			Map<String, Object> map = (Map<String, Object>) item;
			Book book = new Book();
			book.setGuid(text(map, "guid"));
			book.setName(text(map, "name"));
			book.setAuthor(text(map, "author"));
			book.setBrief(text(map, "brief"));
			book.setBooktype(text(map, "booktype"));
			book.setBookurl(url(text(map, "bookurl")));
			book.setSmalllogo(url(text(map, "smalllogo")));
			books.add(book);
		}
	}

	private static String text(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	private static String url(String value) {
		// An empty value stays empty instead of becoming the bare prefix, so a missing logo gives
		// "" rather than a folder URL.
		if (value.length() == 0 || value.startsWith("http://") || value.startsWith("https://"))
			return value;
		return HttpHelper.URL_ONLINE_BOOK + value;
	}
}
