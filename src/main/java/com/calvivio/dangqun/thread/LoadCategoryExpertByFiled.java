/*
 * Holds a handler and a column ID string for a Runnable whose run posts no request and sends no
 * message.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;

public class LoadCategoryExpertByFiled extends BaseRunnable {

	private String columnID;

	public LoadCategoryExpertByFiled(Handler mHandler, String columnID) {
		super(mHandler);
		this.columnID = columnID;
	}

	@Override
	public void run() {
	}

}
