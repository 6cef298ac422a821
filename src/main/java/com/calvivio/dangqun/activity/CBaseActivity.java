/*
 * Base Activity with shared helpers: SD card check, list reversal, progress dialog setup, today's
 * date and toasts. It pairs AnalyticsAgent and MobclickAgent resume and pause calls with the
 * lifecycle. It raises mNewintent on creation and on each new intent; nothing here clears it.
 */
package com.calvivio.dangqun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.olive.component.analytics.AnalyticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CBaseActivity extends Activity {

	// Navigation
	protected TextView mNavText = null;
	protected TextView mNavText1 = null;

	protected boolean mNewintent = false;
	protected String mActivityTitle = null;

	// 检测SD卡状态
	protected boolean checkSdCard() {
		// A read-only mount reports a different state, so it counts as unavailable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true : false;
	}

	/**
	 * Reverses rather than sorts: it returns a new list in reverse order and leaves the input
	 * unchanged, e.g. [a, b, c] gives [c, b, a].
	 */
	public List<Map<String, Object>> sort(
			List<Map<String, Object>> list) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int size = list.size();
		for (int i = size - 1; i >= 0; i--) {
			data.add(list.get(i));
		}
		return data;
	}
	public void load(ProgressDialog mProgressDialog, String Text) {
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(Text);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	
	public String  getDate(){
		// Formats today in the device's default time zone as a four-digit year, month and day
		// joined by hyphens.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date =formatter.format(new Date());
		return date;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNewintent = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// first started the activity.
		setIntent(intent);
		mNewintent = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	protected void showToast(String title){
		Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
	}
	protected void showToast(int title){
		Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
