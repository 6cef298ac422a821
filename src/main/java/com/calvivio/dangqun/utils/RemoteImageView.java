/*
 * A plain ImageView that can be inflated from XML and given a placeholder drawable resource before
 * the real picture is set.
 */
package com.calvivio.dangqun.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网络图片视图：图片由 ImageLoader 载入之前显示默认图。
 */
public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置默认图（载入前显示） */
	public void setDefaultImage(int resId) {
		setImageResource(resId);
	}
}
