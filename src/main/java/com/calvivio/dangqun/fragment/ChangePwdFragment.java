/*
 * Lets a logged-in user change their password. On a send click, validFrom reads both fields into
 * oldPWd and newPwd and rejects empty or identical values; a ChangePwdRunnable thread then gets
 * the user name and both passwords, and the progress view is shown. The runnable replies to
 * mHandler, which hides the progress view, shows msg.obj as a toast and finishes the activity only
 * when what is 0.
 */
package com.calvivio.dangqun.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.thread.ChangePwdRunnable;
import com.calvivio.dangzheng.Fragment.BaseFragment;

public class ChangePwdFragment extends BaseFragment {

	private Activity mActivity;
	private EditText et_oldpwd;
	private EditText et_newpwd;
	private Button btn_send;
	private ChangePwdRunnable runnable;
	private String oldPWd;
	private String newPwd;
	private UIApplication app;

	/**
	 * Every reply carries its text in msg.obj; a null obj would fail in toString.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden before either branch, so both success and failure close the progress view.
			hideProgress();
			if (msg.what == 0) {
				showToast(msg.obj.toString());
				mActivity.finish();
			} else {
				showToast(msg.obj.toString());
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		app = (UIApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_pwd, container,
				false);

		et_oldpwd = (EditText) view.findViewById(R.id.et_oldpwd);
		et_newpwd = (EditText) view.findViewById(R.id.et_newpwd);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (validFrom()) {
					if (app.getLoginUser() != null) {
						// A second send stops the earlier request before starting the new one.
						if (runnable != null)
							runnable.stop();
						runnable = new ChangePwdRunnable(mActivity, mHandler, app.getLoginUser().getUsername(), oldPWd, newPwd);
						new Thread(runnable).start();
						showProgress();
					} else {
						showToast("你可能还未登陆，请先登陆");
					}
				}
			}
		});

		return view;
	}

	/**
	 * Also copies both fields into oldPWd and newPwd, which the click handler passes on. With
	 * "abc" in both fields it returns false and shows a toast; only the first failing check is
	 * reported.
	 */
	private boolean validFrom() {
		boolean flag = true;
		oldPWd = et_oldpwd.getText().toString();
		newPwd = et_newpwd.getText().toString();
		if (TextUtils.isEmpty(oldPWd)) {
			flag = false;
			showToast("原密码不能为空");
		} else if (TextUtils.isEmpty(newPwd)) {
			flag = false;
			showToast("新密码不能为空");
		} else if (oldPWd.equals(newPwd)) {
			flag = false;
			showToast("两次输入密码不能一致");
		}
		return flag;
	}

}
