/*
 * Runs an app update in three steps. checkUpdateInfo shows the version text with "update" and
 * "later" buttons. showDownloadDialog opens a progress dialog and downloads apkUrl on a worker
 * thread into update.apk in the app's cache folder. installApk then hands that file to the package
 * installer. The worker thread never touches views; it reports through mHandler, which runs on the
 * thread that built the manager, so construct it on the UI thread. mProgress, downloadDialog and
 * apkFile are set before the thread starts and read later by the handler.
 */
package com.calvivio.dangqun.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new version: downloads the APK with a progress dialog, then installs it.
 */
public class UpdateManager {
	private Context mContext;
	private String apkUrl;
	private String desc;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1: progress in arg1; 2: done; -1: failed
			switch (msg.what) {
			case 1:
				mProgress.setProgress(msg.arg1);
				break;
			case 2:
				// Dismissed before installing so the dialog does not stay over the screen once the
				// installer opens.
				downloadDialog.dismiss();
				installApk();
				break;
			case -1:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl, String desc) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.desc = desc;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(desc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void showDownloadDialog() {
		// Inflated with no parent because the dialog supplies one; the layout must contain a
		// ProgressBar with id progress.
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v)
				.setCancelable(false).create();
		downloadDialog.show();
		apkFile = new File(StorageUtils.getOwnCacheDirectory(mContext, "update"), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// getContentLength gives -1 when the server sends no length; then no progress
					// messages go out and the bar stays at 0 until the download ends.
					int total = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int len, count = 0;
					while ((len = is.read(buf)) > 0) {
						fos.write(buf, 0, len);
						count += len;
						if (total > 0)
							mHandler.obtainMessage(1, (int) (count * 100L / total), 0).sendToTarget();
					}
					fos.close();
					is.close();
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, at connect time or midway through the download, ends in message
					// -1 and the toast.
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
