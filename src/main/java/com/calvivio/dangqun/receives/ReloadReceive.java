/*
 * Receives a reload broadcast and reads its boolean "isReload" extra, taking false when the extra
 * is absent.
 */
package com.calvivio.dangqun.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receive event
 * 
 * 接收重新加载事件
 * 
 */
public class ReloadReceive extends BroadcastReceiver{

	@Override
	public void onReceive(Context mContext, Intent intent) {
		// get info
		Boolean isReload = intent.getBooleanExtra("isReload", false);

	}
}
