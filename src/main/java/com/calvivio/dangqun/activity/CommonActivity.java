/*
 * Generic host screen. It builds a fragment from the class name in the "className" extra, passes
 * all intent extras to it as arguments, shows the "title" extra in a head with a back button, and
 * places the fragment in fragment_container. Later fragment swaps go onto the back stack, and Back
 * pops them one at a time before closing the activity.
 */
package com.calvivio.dangqun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangzheng.UIBaseActivity00001;
import com.calvivio.dangzheng.view.HeadView;

public class CommonActivity extends UIBaseActivity00001 {
	private HeadView headView;
	private String title;
	private Bundle bundle;
	/**
	 * -1 means no head style was chosen; initHead fills it from the "type" extra.
	 */
	private int type = -1;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		intent = getIntent();
		bundle = intent.getExtras();
		title = intent.getStringExtra("title");
		String calssName = intent.getStringExtra("className");
		headView = (HeadView) findViewById(R.id.hv_head);
		initHeadWithBack(title, R.color.head_bg);
		// A className that names no Fragment class makes Fragment.instantiate throw, so every
		// caller must pass one.
		changeFragment(Fragment.instantiate(CommonActivity.this, calssName, bundle), R.id.fragment_container,true);
	}

	private void initHead() {
		// Each extra uses -1 as "not given", and only given values change the head; type then
		// hides the left image (0), clears the middle drawable (1) or hides the right button (2).
		type = intent.getIntExtra("type", -1);
		int bgColor = intent.getIntExtra("bgColor", -1);
		int leftBtnResId = intent.getIntExtra("leftBtnResId", -1);
		int midResId = intent.getIntExtra("midResId", -1);
		int midColor = intent.getIntExtra("midColor", -1);
		int rightBtnResId = intent.getIntExtra("rightBtnResId", -1);
		if (-1 != bgColor) {
			headView.setBackgroundColor(getResources().getColor(bgColor));
		}
		if (null != title)
		headView.setMiddleText(title);
		if (-1 != midColor)
			headView.setMiddleTextColor(getResources().getColor(midColor));
		if (-1 != midResId) {
			TextView tv_mid = headView.getMidTextView();
			tv_mid.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(midResId), null, null, null);
			tv_mid.setCompoundDrawablePadding(CommonHelper.dip2px(this, 10));
		}
		if (-1 != leftBtnResId) {
			headView.setLefImageResource(leftBtnResId);
			headView.setLeftVisibility(View.VISIBLE);
		}
		if (-1 != rightBtnResId) {
			headView.setRightButtonBackground(rightBtnResId);
			headView.setRightButtonVisibility(View.VISIBLE);
		}
		switch (type) {
		case 0:
			headView.getLeftImg().setVisibility(View.GONE);
			break;
		case 1:
			headView.getMidTextView().setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			break;
		case 2:
			headView.setRightButtonVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void changeFragment(Fragment fragment, int containerId, boolean init,
			int fadeInAnimId, int fadeOutAnimId) {
		FragmentTransaction ft = fragmentMgr.beginTransaction();
		// 自定义入栈、弹栈的切换跳转动画
		ft.setCustomAnimations(fadeInAnimId, fadeOutAnimId);

		// 替换容器中的Fragment
		ft.replace(containerId, fragment, fragment.getTag());

		// The first fragment (init) is not put on the back stack, so Back from it finishes the
		// activity instead of leaving an empty container.
		if (!init) {
			ft.addToBackStack(null);
		}

		// mCurrentFrgmt changes before the asynchronous commit runs. commitAllowingStateLoss lets
		// the swap happen even after state is saved, but that swap is then lost if the activity is
		// recreated.
		mCurrentFrgmt = fragment;

		// 异步提交事务
		ft.commitAllowingStateLoss();
	}

	/**
	 * back按钮操作
	 */
	@Override
	public void onBackPressed() {
		if (fragmentMgr.getBackStackEntryCount() > 0) {
			fragmentMgr.popBackStack();
		} else {
			finish();
		}
	}
	public FragmentManager getMFragmentManager() {
		return fragmentMgr;
	}
}
