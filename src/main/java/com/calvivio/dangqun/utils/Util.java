/*
 * Static helpers used around the app. They cut strings at a separator, check and delete files, and
 * run pattern checks for e-mail, mobile numbers and integers. They also play a news video from a
 * database cursor and read the status bar height.
 */
package com.calvivio.dangqun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.olive.component.analytics.AnalyticsAgent;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.io.File;

/**
 * Static helpers: strings, files, format checks, video playing.
 */
public class Util {

	/**
	 * The text after the last sep (e.g. the file name of a URL), or with before set the text
	 * before it. Without sep the text is returned whole.
	 */
	public static String subString(String s, String sep, boolean before) {
		if (s == null || s.lastIndexOf(sep) < 0)
			return s;
		int idx = s.lastIndexOf(sep);
		return before ? s.substring(0, idx) : s.substring(idx + sep.length());
	}

	public static boolean deleteFile(String path) {
		// Returns false when the file is absent or cannot be removed; a null path throws
		// NullPointerException from the File constructor.
		return new File(path).delete();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isValidEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isMobile(String phone) {
		// Exactly 11 digits starting with 1; spaces, dashes or a country prefix make it fail.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	public static boolean isInt(String s) {
		// An optional minus, then digits: "-12" passes but "+12" and "" fail, and "99999999999"
		// passes even though StringToInt gives 0 for it.
		return s != null && s.matches("^-?\\d+$");
	}

	/**
	 * Plays the video of the cursor's current row: marks it read, reports it and opens its
	 * contents URL with a video player.
	 */
	public static void PlayVideo(Cursor mcursor, Context context) {
		// The cursor must already sit on a row and have the columns contents, remoteid, resId and
		// menuId.
		String contents = mcursor.getString(mcursor.getColumnIndex("contents"));
		String RemoteID = mcursor.getString(mcursor.getColumnIndex("remoteid"));
		// 更新新闻阅读状态
		BusinessDataBase db = BusinessDataBase.getInstance(context);
		db.addNewsReadState(mcursor.getString(mcursor.getColumnIndex("resId")),
				mcursor.getString(mcursor.getColumnIndex("menuId")));
		// The read state is written before the player opens, so it is kept even if no player can
		// be found.
		db.close();
		// The play is reported with the row's remote id.
		AnalyticsAgent.onReport(context, BehaviorInfoHelper.buildAction("004", RemoteID, ""));
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(contents), "video/*");
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "无法播放此视频", Toast.LENGTH_SHORT).show();
		}
	}

	/** Status bar height in px. */
	public static int getBarHeight(Activity activity) {
		// Looks up the platform's status_bar_height dimension by name; the result is 0 when it
		// does not exist.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
