/*
 * Login form. Saved credentials are pre-filled when remember-password was on. Tapping login
 * validates both fields, runs a LoginRunnable on a new thread with a value from
 * CommonHelper.getMidNotSecret, the user name and the password, and shows progress. The reply
 * arrives in mHandler on the main thread: what 0 saves the login to the userinfo preferences and
 * closes the screen, and anything else shows msg.obj as a toast. Register and find-password open
 * CommonActivity with the matching fragment and close this screen.
 */
package com.calvivio.dangqun.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.fragment.FindPwdFragment;
import com.calvivio.dangqun.fragment.RegisterFragment;
import com.calvivio.dangqun.thread.LoginRunnable;
import com.calvivio.dangzheng.UIBaseActivity;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends UIBaseActivity implements View.OnClickListener {

	private EditText et_username;

	private EditText et_password;

	private UIApplication app;

	private Button btn_login;

	private Button find_pwd;

	private Button btn_register;

	private CheckBox cb_reb_pwd;

	/**
	 * Mirrors the checkbox and decides whether saveUserinfo keeps the password.
	 */
	private boolean isRem;

	private SharedPreferences user;

	private String userName;

	private String pwd;

	private LoginRunnable runnable;

	/**
	 * Built on the main thread, so replies posted from the login thread are handled where views
	 * and dialogs may be touched.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 0) {
				// Saves the userName and pwd captured by vliade at click time, not the current
				// field text; pwd is kept only while remember-password is checked.
				saveUserinfo();
				finish();
			} else {
				// Every non-zero reply must carry an obj, since its toString is the toast text.
				showToast(msg.obj.toString());
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		app = (UIApplication) getApplication();
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		find_pwd = (Button) findViewById(R.id.btn_find_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		cb_reb_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
		cb_reb_pwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isRem = isChecked;
					}
				});
		// Must follow the checkbox listener: setChecked(true) in initView fires it, which sets
		// isRem for a remembered login.
		initView();
		find_pwd.setOnClickListener(this);		
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		AnalyticsAgent.onReport(this, BehaviorInfoHelper.buildAction("015", "", ""));
	}

	/**
	 * Writes the same "userinfo" file that UIApplication.getLoginUser reads; userID is not written
	 * here. commit() writes synchronously before finish.
	 */
	public void saveUserinfo() {
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", userName);
		// Unchecking remember removes a previously saved password instead of leaving it in place.
		if (isRem) {
			edit.putString("pwd", pwd);
		} else {
			edit.remove("pwd");
		}
		edit.putBoolean("isLogin", true);
		edit.putBoolean("isRemember", isRem);
		edit.commit();
	}

	private void initView() {
		user = app.getUserSharePreference();
		Boolean isRemember = user.getBoolean("isRemember", false);
		// Nothing is pre-filled unless isRemember was saved as true; the user name is filled only
		// in that case too.
		if (isRemember) {
			String username = user.getString("username", "");
			String password = user.getString("pwd", "");
			et_username.setText(username);
			et_password.setText(password);
			cb_reb_pwd.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.btn_login:
			if (vliade()) {
				// A second tap while a login is running calls stop on the earlier runnable; only
				// the newest one is kept in runnable.
				if(runnable!=null){
					runnable.stop();
				}
				runnable = new LoginRunnable(mHandler, LoginActivity.this,CommonHelper.getMidNotSecret(LoginActivity.this), userName, pwd);
				new Thread(runnable).start();
				showProgress();
			}
			break;
		case R.id.btn_register:			
			it.putExtra("title", "注册");
			it.putExtra("className", RegisterFragment.class.getName());
			it.setClass(LoginActivity.this, CommonActivity.class);
			startActivity(it);
			// The login screen closes when register opens, so Back from registration does not
			// return to it.
			finish();			
			break;
		case R.id.btn_find_pwd:
			it.putExtra("title", "找回密码");
			it.putExtra("className", FindPwdFragment.class.getName());
			it.setClass(LoginActivity.this, CommonActivity.class);
			startActivity(it);
			finish();			
			break;
		default:
			break;
		}
	}

	private boolean vliade() {
		boolean flag = true;
		// Both fields are checked so both toasts can appear; a field holding only spaces is not
		// empty here and passes.
		userName = et_username.getText().toString();
		pwd = et_password.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			showToast("请输入用户名");
			flag = false;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			flag = false;
		}
		return flag;
	}
}
