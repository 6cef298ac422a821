/*
 * Settings screen that shows the cache size and app version. From this screen the user can clear
 * the cache, check for a newer version on a background thread, and open the protocol or feedback
 * pages. The host activity must be a CommonActivity, which supplies the fragment manager, and a
 * UIBaseActivity00001, which supplies the header bar, and the arguments must hold a "title". Child
 * pages replace fragment_container and go on the back stack, and setHead makes the header's back
 * button pop that stack or finish the activity.
 */
package com.calvivio.dangqun.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.olive.tools.FileUtility;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.thread.CheckVersionRunnbale;
import com.calvivio.dangqun.utils.UpdateManager;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.UIBaseActivity00001;
import com.calvivio.dangzheng.view.HeadView;

import java.io.File;
import java.util.Map;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	FragmentManager fm;
	FragmentTransaction ft;
	TextView tv_clear_cache, tv_show_cache, tv_cureent_version, tv_scrate,
			tv_feedback, tv_about_us, tv_guid;
	String CachePath = "";
	AlertDialog disclaimerdialog = null;
	private FragmentActivity mActivity;
	private HeadView headView;
	private String title;
	private UpdateManager mUpdateManager;
	protected ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		fm = ((CommonActivity) mActivity).getMFragmentManager();
		headView = ((UIBaseActivity00001) mActivity).getHeadView();
		// getArguments() must be non-null here; the fragment is expected to be created with a
		// "title" argument.
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ContentView = inflater.inflate(R.layout.fragment_setting,
				container, false);
		tv_clear_cache = (TextView) ContentView
				.findViewById(R.id.tv_clear_cache);
		tv_show_cache = (TextView) ContentView.findViewById(R.id.tv_show_cache);
		tv_cureent_version = (TextView) ContentView
				.findViewById(R.id.tv_cureent_version);
		tv_scrate = (TextView) ContentView.findViewById(R.id.tv_scrate);
		tv_feedback = (TextView) ContentView.findViewById(R.id.tv_feedback);
		tv_about_us = (TextView) ContentView.findViewById(R.id.tv_about_us);
		tv_guid = (TextView) ContentView.findViewById(R.id.tv_guid);

		tv_cureent_version.setText(CommonHelper
				.getPackageInfo(mActivity).versionName);
		tv_clear_cache.setOnClickListener(this);
		tv_cureent_version.setOnClickListener(this);
		tv_scrate.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		tv_guid.setOnClickListener(this);
		// The cache directory is resolved once per view creation, and clearCache and getFileSize
		// both read this path.
		CachePath = StorageUtils.getOwnCacheDirectory(mActivity, "/CachePath/")
				.getPath();
		long size = 0;
		File f = new File(CachePath);
		try {
			size = getFileSize(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		double sizeMB = ((size * 1.0) / 1024) / 1024;
		double roundedMB = ((int) (sizeMB * 100) / 100.0);
		int shownSize = (int) roundedMB;
		if (shownSize == 0) {
			shownSize = (int) size;
		}
		// The label shows the size in MB, falling back to KB when the MB text is null or "0.0MB",
		// so a small cache shows a non-zero KB value instead of 0.0MB.
		String size1 = FileUtility.getFileSizeMB(CachePath);
		if (size1 == null || size1.equals("0.0MB")) {
			size1 = FileUtility.getFileSizeKB(CachePath);
		}
		tv_show_cache.setText(size1);
		return ContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the header title and back behaviour are set again when this page
		// becomes active.
		setHead(title);
	}

	public long getFileSize(File f) throws Exception {
		long size = 0;
		File[] flist = FileUtility.getFilelist(CachePath);
		for (int i = 0; i < 1; i++) {
			size = size + flist[i].length();
		}
		return size;
	}

	@Override
	public void onClick(View view) {
		ft = fm.beginTransaction();
		switch (view.getId()) {
		// 清除缓存
		case R.id.tv_clear_cache:
			clearCache();
			break;
		case R.id.tv_cureent_version:
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.show();
			// The current versionCode is sent as a string, and the result arrives in mListHandler,
			// which also closes this progress dialog.
			new Thread(new CheckVersionRunnbale(mListHandler, mActivity, String.valueOf(CommonHelper.getPackageInfo(mActivity).versionCode))).start();
			break;

		// 使用协议
		case R.id.tv_scrate:
			setHead("使用协议及隐私政策");
			ProtocolFragment pf = ProtocolFragment.newInstance(null);
			// Replacing the container and adding to the back stack lets the header's back button
			// return to this page through popBackStack.
			ft.replace(R.id.fragment_container, pf, "protocol");
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.tv_feedback:
			setHead("意见反馈");
			FeedBackFragment fragment = FeedBackFragment.newInstance(null);
			ft.replace(R.id.fragment_container, fragment, "feedback");
			ft.addToBackStack(null);
			ft.commit();
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		disclaimerdialog = new AlertDialog.Builder(mActivity).setTitle("是否确定清除缓存！")
				.setMessage("您是否确定清除所有缓存！")
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (disclaimerdialog != null) {
									disclaimerdialog.dismiss();
								}
								// Empties the cache directory, then sets the label straight to
								// "0.0KB" rather than showing a re-measured size.
								FileUtility.delDir(CachePath, false);
								String size1 = FileUtility
										.getFileSizeMB(CachePath);
								if (size1 == null || size1.equals("0.0MB")) {
									size1 = FileUtility.getFileSizeKB(CachePath);
								}
								tv_show_cache.setText("0.0KB");
								showToast("缓存已清除！");
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (disclaimerdialog != null) {
									disclaimerdialog.dismiss();
								}
							}
						}).create();
		disclaimerdialog.show();
	}

	/**
	 * Besides the title, this installs a back handler that pops one back-stack entry while any
	 * exist and finishes the activity only when the stack is empty.
	 */
	private void setHead(String title) {
		headView.setMiddleText(title);
		headView.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				} else {
					mActivity.finish();
				}

			}
		});
	}

	/**
	 * Result of the version check: what 1 carries a map whose "url" and "desc" values feed
	 * UpdateManager, and what -1 means no newer version exists. The progress dialog is dismissed
	 * first in every case.
	 */
	protected Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				mUpdateManager = new UpdateManager(mActivity, map.get("url")
						.toString(), map.get("desc").toString());
				mUpdateManager.checkUpdateInfo();
			} else if (msg.what == -1) {
				showToast("当前已经是最新版本！");
			}
		};
	};

}
