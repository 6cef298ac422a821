package com.calvivio.dangqun.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangzheng.Fragment.BaseFragment;

/*
 * 显示版权信息的界面
 */

public class ProtocolFragment extends BaseFragment{
	TextView tv_content;
	
	/**
	 * The bundle becomes the fragment's arguments, so it is kept when the system recreates the
	 * fragment.
	 */
	public static ProtocolFragment newInstance(Bundle bundle){
		ProtocolFragment fbf = new ProtocolFragment();
		fbf.setArguments(bundle);
		return fbf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_protocol_secret, container, false);
		tv_content = (TextView) view.findViewById(R.id.iv_copyright_content);
		// Html.fromHtml turns the string's markup into styled spans; mActivity comes from
		// BaseFragment and must be attached here.
		tv_content.setText(Html.fromHtml(mActivity.getResources().getString(R.string.copyright)));
		return view;
	}
	
	
	
	
}
