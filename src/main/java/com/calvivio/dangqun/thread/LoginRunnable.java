/*
 * Logs a user in on a worker thread and records the result locally. run posts the device IMEI,
 * user name and password. On code 0, it saves the returned Userid and AreaID into the private
 * userinfo preferences before sending message 0. Failures send message -1 with the server's msg,
 * or with a fixed text when the reply cannot be parsed or is empty.
 */
package com.calvivio.dangqun.thread;

import android.content.Context;
import android.content.SharedPreferences;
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
 * 登录线程
 */
public class LoginRunnable extends BaseRunnable {

	String imei;
	String username;
	String pwd;

	private Context context;
	public LoginRunnable(Handler mHandler, Context context, String imei,
			String username, String pwd) {
		super(mHandler);
		this.imei = imei;
		this.username = username;
		this.pwd = pwd;
		this.context = context;
	}

	@Override
	public void run() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Imei",imei));
		postData.add(new BasicNameValuePair("Username",username));
		postData.add(new BasicNameValuePair("Password",pwd));
		String result = HttpHelper.getResult("http://service.example:89/Login.aspx", postData);
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject json_result = new JSONObject(result);
				int code = json_result.optInt("code", -1);
				String msg = json_result.optString("msg", "");
				if (code == 0) {
					JSONObject userinfo = json_result.optJSONObject("data");
					String Userid = userinfo.optString("Userid", "");
					String areaID = userinfo.optString("AreaID", "");
					// Userid is stored under the key userID and AreaID under location; a missing
					// field is written as an empty string.
					SharedPreferences sp = context.getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("userID",Userid);
					edit.putString("location", areaID);
					// commit writes synchronously, so both values are saved before message 0 is
					// sent.
					edit.commit();
					sendMessage(0, null);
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
