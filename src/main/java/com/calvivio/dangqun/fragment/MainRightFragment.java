/*
 * Personal center panel. Tapping the head or the name opens login when nobody is logged in. Change
 * password asks for login first, settings always opens, and logout clears the login flag. The
 * other pages open in CommonActivity, whose extras name the title and the fragment class. The
 * login state is read from UIApplication every time.
 */
package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.activity.LoginActivity;
import com.calvivio.dangqun.dao.User;
import com.calvivio.dangzheng.Fragment.BaseFragment;

/**
 * 个人中心: the right sliding menu of the main screen.
 */
public class MainRightFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_username;
	private UIApplication app;

	public static MainRightFragment newInstance(Bundle bundle) {
		MainRightFragment fragment = new MainRightFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application object is taken here, before onResume and onClick use it.
		app = (UIApplication) mActivity.getApplication();
		View view = inflater.inflate(R.layout.fragment_main_right, container, false);
		tv_username = (TextView) view.findViewById(R.id.tv_personalcenter_username);
		view.findViewById(R.id.iv_personalcenter_head).setOnClickListener(this);
		tv_username.setOnClickListener(this);
		view.findViewById(R.id.layout_personalcenter_changepwd).setOnClickListener(this);
		view.findViewById(R.id.layout_personalcenter_setting).setOnClickListener(this);
		view.findViewById(R.id.layout_personalcenter_loginout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the login screen the name shows at once.
		User user = app.getLoginUser();
		// With no user, the prompt text shows in place of a name.
		tv_username.setText(user == null ? "点击登录" : user.getUsername());
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so the choice follows the current login state.
		User user = app.getLoginUser();
		switch (v.getId()) {
		case R.id.iv_personalcenter_head:
		case R.id.tv_personalcenter_username:
			if (user == null)
				startActivity(new Intent(mActivity, LoginActivity.class));
			break;
		case R.id.layout_personalcenter_changepwd:
			if (user == null)
				startActivity(new Intent(mActivity, LoginActivity.class));
			else
				startCommon("修改密码", ChangePwdFragment.class.getName());
			break;
		case R.id.layout_personalcenter_setting:
			startCommon("设置", SettingFragment.class.getName());
			break;
		case R.id.layout_personalcenter_loginout:
			if (user != null) {
				// Logout only sets isLogin false in the user preferences, and commit writes it at
				// once. The name is reset here by hand because onResume does not run.
				app.getUserSharePreference().edit().putBoolean("isLogin", false).commit();
				tv_username.setText("点击登录");
				showToast("已退出登录");
			}
			break;
		default:
			break;
		}
	}

	private void startCommon(String title, String className) {
		Intent it = new Intent(mActivity, CommonActivity.class);
		it.putExtra("title", title);
		it.putExtra("className", className);
		startActivity(it);
	}
}
