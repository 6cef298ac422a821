/*
 * Background task that fetches the book type map through HttpHelper. It sends the map with code 0,
 * or -1 with no payload when the call returns null.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.Map;

/**
 * 获取书籍类型列表
 */
public class BookTypeThread extends BaseRunnable {
	public BookTypeThread(Handler mHandler) {
		super(mHandler);
	}

	@Override
	public void run() {
		Map<String, Object> map = HttpHelper.getbooktype();
		if (map != null) {
			sendMessage(0, map);
		} else {
			sendMessage(-1, null);

		}
	}
}
