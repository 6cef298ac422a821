/*
 * Detail screen that builds one content fragment from the extras it was started with and shows it
 * under a header with a back image and, when sharing is allowed, a share button. onCreate copies
 * the extras into the bundle the fragment reads, picks the fragment type by typeid through
 * FragmentFactory, and then sets up the header and the fragment. The share button asks the
 * fragment to set up sign-in, and onActivityResult passes results to the matching sign-in handler.
 */
package com.calvivio.dangqun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.fragment.FragmentFactory;
import com.calvivio.dangqun.fragment.NewRedFragment;
import com.calvivio.dangzheng.UIBaseActivity00001;
import com.calvivio.dangzheng.uitls.StringUtils;
import com.calvivio.dangzheng.view.HeadView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 新闻详情页面
 * 
 */
public class NewsActivity extends UIBaseActivity00001 {

	String typeid;
	String cname;
	boolean isShareable;

	Fragment fragment;

	
	LinearLayout simple_fragment;

	/**
	 * Arguments for the content fragment; "columnid" is stored under both classid and menuId.
	 */
	final Bundle bundles = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);

		// getExtras() must not be null; starting this screen without extras throws here.
		Bundle bundle = getIntent().getExtras();
		String classid = bundle.getString("columnid");
		cname = bundle.getString("columnname");
		typeid = bundle.getString("typeid");
		String type = bundle.getString("types");
		isShareable = bundle.getBoolean("isShareable");
		int index = bundle.getInt("index", 0);
		
		bundles.putString("classid", classid);
		bundles.putString("menuId", classid);
		bundles.putString("columnname", cname);
		bundles.putString("url", bundle.getString("url"));
		bundles.putString("type", type);
		bundles.putInt("index", index);
		simple_fragment = (LinearLayout) findViewById(R.id.simple_fragment);
		
		// Created before initHeadView, so the share button's listener can reach the fragment.
		fragment = FragmentFactory.createFragment(mContext, typeid, bundles); 
		initHeadView(cname);
		initFragment(fragment);
		
	}

	/**
	 * 初始化头部
	 */
	void initHeadView(String name) {
		headView = (HeadView) findViewById(R.id.hv_head_new);
		headView.setLefImageResource(R.drawable.return_btn);
		headView.setBackgroundColor(getResources().getColor(
				R.color.head_view_color));
		if (!StringUtils.isEmpty(name)) {
			headView.setMiddleText(name);
		}
		if(isShareable){
			headView.setRightImageResource(R.drawable.share);
			headView.setRightVisibility(View.VISIBLE);
			// The cast needs FragmentFactory to have returned a NewRedFragment for this typeid;
			// any other type throws ClassCastException on click.
			headView.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NewRedFragment)fragment).configSso();
				}
			});
		  }
	}
	// 分享控制器
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Request codes with no sign-in handler are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
