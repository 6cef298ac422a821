/*
 * Background task that changes a user's password on the server by posting the user name, old
 * password and new password. On code 0 it stores the new password locally only if
 * remember-password is on, then reports 0 with a success text. Otherwise it reports -1 with the
 * server's msg, or a fixed text for bad JSON or an empty reply.
 */
package com.calvivio.dangqun.thread;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangzheng.uitls.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码信息
 * 
 * 
 */
public class ChangePwdRunnable extends BaseRunnable {
	private UIApplication app;
	String username;
	String oldPass;
	String newPass;
	String imei;

	public ChangePwdRunnable(Activity context, Handler mHandler,
			String username, String oldpwd, String pwd) {
		super(mHandler);
		// The Activity is only used to reach the UIApplication, whose shared preferences hold the
		// remembered login.
		app = (UIApplication) context.getApplication();
		this.username = username;
		this.oldPass = oldpwd;
		this.newPass = pwd;

	}

	@Override
	public void run() {
		List<NameValuePair> mParam = new ArrayList<NameValuePair>();
		mParam.add(new BasicNameValuePair("UserName", username));
		mParam.add(new BasicNameValuePair("Oldpass", oldPass));
		mParam.add(new BasicNameValuePair("Newpass", newPass));
		String postUrl = "http://api.example:89/UpPassword.Aspx";
		String json = HttpHelper.getResult(postUrl, mParam);
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject json_result = new JSONObject(json);
				// A missing code defaults to -1, so a reply without it counts as failure.
				int code = json_result.optInt("code", -1);
				String msg = json_result.optString("msg", "");

				if (code == 0) {
					JSONObject data = json_result.optJSONObject("data");

					SharedPreferences.Editor edit = app.getUserSharePreference().edit();
					// The new password is kept only while remember-password is checked.
					if (app.getUserSharePreference().getBoolean("isRemember", false)) {
						edit.putString("pwd", newPass);
					}
					// commit writes synchronously on the calling thread, and it runs even when
					// nothing was put.
					edit.commit();
					sendMessage(0, "密码修改成功");
				} else {
					sendMessage(-1, msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, "网络不给力");
			}
		} else {
			sendMessage(-1, "服务器暂无相应");
		}

	}

}
