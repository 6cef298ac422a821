/*
 * Launch screen that animates the logo, prunes the book cache and starts background initialisation
 * before handing over to MainActivity. onCreate starts the animation and then, on the main thread,
 * deletes cached book files that no BookDataBase row names. When the animation starts,
 * onAnimationStart stores a default Area on UIApplication and launches AppRunOnceInit and
 * AreaRunnable threads; AppRunOnceInit is given mHandler, whose message codes decide the next
 * screen. A location callback can also replace the Area and launch AppRunOnceInit again. mHandler
 * shows a no-network dialog for -2, or opens MainActivity and finishes for 0.
 */
package com.calvivio.dangqun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.BookDataBase;
import com.calvivio.dangqun.thread.AppRunOnceInit;
import com.calvivio.dangqun.thread.AreaRunnable;
import com.calvivio.dangqun.utils.JPushUtils;
import com.calvivio.dangqun.utils.Location;
import com.calvivio.dangqun.utils.Util;
import com.calvivio.dangzheng.UIBaseActivity;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;
import com.calvivio.dangzheng.uitls.Settings;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Splash extends UIBaseActivity implements Animation.AnimationListener,
		BDLocationListener {
	private ImageView img;
	private Location location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MobclickAgent.setDebugMode(BuildConfig.DEBUG);
		MobclickAgent.updateOnlineConfig(mContext);
		AnalyticsAgent.onInit(this);
		AnalyticsAgent.onReport(this,
				BehaviorInfoHelper.buildAction("024", "", ""));
		img = (ImageView) findViewById(R.id.iv_boot);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.start_logo_anim);
		anim.setAnimationListener(this);
		img.setAnimation(anim);
		// The init threads start from onAnimationStart, not here; initBookInfo below runs
		// synchronously on the main thread.
		anim.startNow();

		initBookInfo();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		JPushUtils.getInstance(mContext, 3).setTag();
		// Before any location is known, the Area is just the app name with no city or county, so
		// readers of UIApplication.getArea get a non-null value from this point on.
		Area area = new Area(Settings.getInstance().APP_NAME, null, null);
		UIApplication app=(UIApplication)getApplication();
		app.setArea(area);
		// AppRunOnceInit gets mHandler, so its result decides between the network dialog and
		// MainActivity; AreaRunnable gets a separate plain Handler on the main looper, whose
		// messages nothing here handles.
		Thread thread = new Thread(new AppRunOnceInit(Splash.this, mHandler));
		thread.start();
		new Thread(new AreaRunnable(Splash.this, new Handler(),"0")).start();
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage may touch views. Codes: -2 means no network, 0 means initialisation
	 * finished; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 网络异常
			case -2:
				// A dialog on a finishing activity has no valid window, so the check skips it; any
				// exception from building or showing the dialog is swallowed and the splash stays
				// as it is.
				if (!Splash.this.isFinishing()) {
					try {
						new AlertDialog.Builder(Splash.this)
								.setTitle(R.string.network_no_con)
								.setMessage(R.string.network_no_con_tip)
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Cancel leaves the app from the splash without
												// opening MainActivity.
												Splash.this.finish();
											}
										})
								.setPositiveButton(
										"设置",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												/*** API 14及以上调用系统设置界面，否则打开无线设置界面 ***/
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
													intent = new Intent(
															"android.settings.SETTINGS");
												} else {
													intent.setClassName(
															"com.android.settings",
															"com.android.settings.WirelessSettings");
												}
												startActivity(intent);
											}
										})
								.create()
								.show();
					} catch (Exception e) {
						// Ignored content.
					}
				}
				break;
			// 初始化成功
			case 0:
				// 启动主Activity
				Intent intent = new Intent(Splash.this, MainActivity.class);
				// The splash finishes right after, so Back from MainActivity does not return here.
				mContext.startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 删除无用的电子书
	 */
	private void initBookInfo() {
		// Files sit in the app's own cache folder under team/book; list() returns bare names, so
		// full paths are rebuilt from dirPath before deleting.
		File mPath = StorageUtils.getOwnCacheDirectory(Splash.this, "team/book");
		String dirPath = mPath.getAbsolutePath();
		BookDataBase mBookDataBase = new BookDataBase(this);
		List<Map<String, Object>> tmpList = mBookDataBase.getBookList();// 数据库的列表
		// 获取文件夹下的文件列表
		String[] files = mPath.list();
		// A file is kept only if some row names it: its bookurl, the .pos/.direct files beside that
		// book, or its smalllogo. With an empty book list, every file in the folder is deleted.
		for (String file : files) {
			if (file == null) {
				continue;
			}
			boolean isDel = true;
			for (Map<String, Object> map : tmpList) {
				String bookUrl = (String) map.get("bookurl");
				String filaName = Util.subString(bookUrl, "/", false);
				// Example: if the name taken from a row's bookurl is a.epub, the files a.epub and
				// a.epub.pos both match, while b.epub is deleted unless some other row names it.
				if (file.equals(filaName) || file.startsWith(filaName + ".")
						|| file.equals(Util.subString((String) map.get("smalllogo"), "/", false))) {
					isDel = false;
					break;
				}
			}
			if (isDel) {
				Util.deleteFile(dirPath + "/" + file);
			}
		}
		if (mBookDataBase != null) {
			mBookDataBase.close();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location falls back to the app-name-only Area and tells the user with a toast.
		if (location==null) {
			Toast.makeText(mContext, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
			Area area = new Area(Settings.getInstance().APP_NAME, null, null);
			UIApplication app=(UIApplication)getApplication();
			app.setArea(area);
		}else {	
			String province=location.getProvince();
			String city=location.getCity();
			String county=location.getDistrict();
			Area area = new Area(province, city, county);
			((UIApplication)getApplication()).setArea(area);
		}
		// Runs after either branch, so this init starts only once the Area reflects the location
		// result.
		Thread thread = new Thread(new AppRunOnceInit(Splash.this, mHandler));
		thread.start();
	}
}
