/*
 * Background task that asks the server to start password recovery for an email address. Code 0 in
 * the reply sends 0 with a success text, and any other code sends -1 with the server's msg. Bad
 * JSON or an empty reply sends -1 with a fixed text.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangzheng.uitls.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码信息
 * 
 * 
 */
public class FindPwdRunnable extends BaseRunnable {

	String email;

	/**
	 * The email is sent exactly as given, with no format check here.
	 */
	public FindPwdRunnable(Handler mHandler, String email) {
		super(mHandler);

		this.email = email;

	}

	@Override
	public void run() {
		List<NameValuePair> mParam = new ArrayList<NameValuePair>();
		mParam.add(new BasicNameValuePair("Email", email));

		String postUrl = "http://api.example:89/findPaswordByEmail.aspx";
		String json = HttpHelper.getResult(postUrl, mParam);
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject json_result = new JSONObject(json);
				int code = json_result.optInt("code", -1);
				String msg = json_result.optString("msg", "");

				if (code == 0) {
					sendMessage(0, "提交成功");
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
