/*
 * Application object that stores the device ID in BaseContant and starts the map engine when the
 * process starts. The static instance set in onCreate gives the nested listener and
 * initEngineManager an application context. They use it to show toasts about engine, network and
 * permission errors.
 */
package com.calvivio.dangzheng;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.olive.commonframework.util.ActivityManager;
import com.calvivio.dangzheng.contant.BaseContant;

public class UIApplication extends ActivityManager {
	private static final String TAG = "JPush";
	public BMapManager mBMapManager = null;
	private static UIApplication mInstance = null;

	@Override
	public void onCreate(){
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// Must be set before initEngineManager, because its toasts and the listener's reach the
		// context through getInstance().
		mInstance = this;
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		BaseContant.IMEI = tm.getDeviceId();
		initEngineManager(this);
	}


	 /**
	  * Static nested class, so it reaches the application only through getInstance. Network-state
	  * codes other than 2 and 3, and permission codes other than 300, show nothing.
	  */
	 public static class MyGeneralListener implements MKGeneralListener {

			@Override
			public void onGetNetworkState(int iError) {

				if (iError == 2) {

					Toast.makeText(UIApplication.getInstance()
							.getApplicationContext(), "您的网络出错啦！",
							Toast.LENGTH_SHORT).show();
				}else if (iError == 3){
					Toast.makeText(UIApplication.getInstance()
							.getApplicationContext(), "输入正确的检索条件！",
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onGetPermissionState(int iError) {
				if (iError == 300) {
					// 授权Key错误：
					Toast.makeText(
							UIApplication.getInstance()
									.getApplicationContext(),
							"请在 DemoApplication.java文件输入正确的授权Key,并检查您的网络连接是否正常！error: "+iError, Toast.LENGTH_LONG).show();
				}
			}
		}
		
		public void initEngineManager(Context context) {
			// The manager is created once and reused, but init runs with a new listener on every
			// call, and a false result only shows a toast.
			if (mBMapManager == null) {
				mBMapManager = new BMapManager(context);
			}

			if (!mBMapManager.init(new MyGeneralListener())) {
				Toast.makeText(
						UIApplication.getInstance().getApplicationContext(),
						"BMapManager  初始化错误!", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Returns null until onCreate has run.
		 */
		public static UIApplication getInstance() {
	        return mInstance;
	    }

}
