package com.calvivio.dangqun.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.utils.UIHelper;
import com.calvivio.dangqun.utils.Util;

/**
 * 自定义的弹出框类
 * 
 */
public class CopyrightDeclarePopWindow extends PopupWindow {

	private FragmentActivity mActivity;
	private View panel;
	private LinearLayout ll_container;
	private TextView tv_content;
	private TextView btn_confirm;

	public CopyrightDeclarePopWindow(FragmentActivity context,
			View.OnClickListener onClickListner, int height) {
		super(context);
		mActivity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		panel = inflater.inflate(R.layout.copyright_pop, null);

		ll_container = (LinearLayout) panel.findViewById(R.id.ll_container);
		tv_content = (TextView) panel.findViewById(R.id.iv_copyright_content);
		btn_confirm = (Button) panel.findViewById(R.id.btn_confirm);

		tv_content.setText(Html.fromHtml(context.getResources().getString(
				R.string.copyright)));

		// A supplied listener replaces the default, so closing the popup is then up to that
		// listener.
		if (onClickListner != null) {
			btn_confirm.setOnClickListener(onClickListner);
		} else {
			btn_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		// Width is the screen width less 20dp. Height is the screen height less twice height and
		// less the bar height, e.g. 1920 − 2×150 − 75 = 1545 pixels.
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				CommonHelper.getScreenSize(context).width()
						- CommonHelper.dip2px(mActivity, 20f),
				UIHelper.getScreenH(mActivity) - height * 2
						- Util.getBarHeight(mActivity));
		llp.gravity = Gravity.CENTER;
		ll_container.setLayoutParams(llp);

		// 设置弹出窗体的View
		this.setContentView(panel);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x7a000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

}
