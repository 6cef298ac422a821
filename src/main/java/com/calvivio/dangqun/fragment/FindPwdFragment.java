/*
 * Password recovery screen. The send button checks the email, stops any earlier FindPwdRunnable,
 * starts a new one on its own thread and shows progress. The runnable answers through mHandler on
 * the main thread, which hides the progress, shows msg.obj and, on what 0, finishes the hosting
 * activity.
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
import com.calvivio.dangqun.thread.FindPwdRunnable;
import com.calvivio.dangqun.utils.Util;
import com.calvivio.dangzheng.Fragment.BaseFragment;

/**
 * 找回密码: sends the email to FindPwdRunnable; opened in CommonActivity from the login screen.
 */
public class FindPwdFragment extends BaseFragment {

	/**
	 * Taken in onCreate, so it is set before the handler or the click can use it.
	 */
	private Activity mActivity;
	private EditText et_email;
	private Button btn_send;
	private FindPwdRunnable runnable;
	private String email;

	/**
	 * msg.obj is text for both outcomes. what 0 means the request was taken and closes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			showToast(msg.obj.toString());
			if (msg.what == 0) {
				mActivity.finish();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_pwd, container,
				false);

		et_email = (EditText) view.findViewById(R.id.et_email);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (validFrom()) {
					// Only the latest runnable is kept in the field; the earlier one is stopped
					// before it is replaced.
					if (runnable != null)
						runnable.stop();
					runnable = new FindPwdRunnable(mHandler, email);
					new Thread(runnable).start();
					showProgress();
				}
			}
		});

		return view;
	}

	/**
	 * Same email checks as the register form; only the first failure is shown.
	 */
	private boolean validFrom() {
		boolean flag = true;
		// Stores the text in email, which the click handler passes on. The text is not trimmed, so
		// surrounding spaces reach Util.isValidEmail.
		email = et_email.getText().toString();
		if (TextUtils.isEmpty(email)) {
			flag = false;
			showToast("邮箱不能为空");
		} else if (!Util.isValidEmail(email)) {
			flag = false;
			showToast("邮箱格式不正确");
		}
		return flag;
	}

}
