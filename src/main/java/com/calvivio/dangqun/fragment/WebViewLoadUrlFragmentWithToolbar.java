/*
 * Loads the "url" argument into a WebView, with a toolbar for back, forward and reload. On
 * creation it also reports an analytics action with the "RemoteID" argument. Settings turn on
 * JavaScript, wide viewport, DOM storage, and database and geolocation storage in a cache
 * directory. The inner client keeps link navigation in this WebView and cancels loads on SSL
 * errors. canBack and goBack let a host route the Back key into page history, and setZoomEnable
 * switches built-in zoom while hiding the on-screen zoom buttons.
 */
package com.calvivio.dangqun.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.R;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.lang.reflect.Method;

public class WebViewLoadUrlFragmentWithToolbar extends BaseFragment {

	WebView mDetail1;
	WebSettings mWebSettings;

	LinearLayout mToolbar;

	private View myview;

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.fragment_webview_with_toolbar,
				container, false);

		mDetail1 = (WebView) myview.findViewById(R.id.detail_page_webview);
		mToolbar = (LinearLayout) myview.findViewById(R.id.webview_toolbar);

		// Needs arguments with "url"; a missing "RemoteID" is reported as null.
		String url = getArguments().getString("url");
		String RemoteID = getArguments().getString("RemoteID");
		AnalyticsAgent.onReport(mActivity, BehaviorInfoHelper.buildAction(
				"01", RemoteID, ""));

		// The client is set before loadUrl so the first page and later link clicks go through it.
		mDetail1.setWebViewClient(new webViewClient());
		mWebSettings = mDetail1.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDatabaseEnabled(true);

		// Database and geolocation storage share one directory under the app's own cache path.
		String dir = StorageUtils
				.getOwnCacheDirectory(mActivity, "/CachePath/").getPath();
		mWebSettings.setDatabasePath(dir);
		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setGeolocationDatabasePath(dir);
		mWebSettings.setDomStorageEnabled(true);

		mDetail1.loadUrl(url);

		// Each button checks the history before moving, so a tap with nothing to go to does
		// nothing.
		ImageView iv = (ImageView) mToolbar.findViewById(R.id.webview_toolbar_next);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDetail1.canGoForward()){
					mDetail1.goForward();
				}
			}
		});
		
		iv = (ImageView) mToolbar.findViewById(R.id.webview_toolbar_prev);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDetail1.canGoBack()){
					mDetail1.goBack();
				}
			}
		});
		
		iv = (ImageView) mToolbar.findViewById(R.id.webview_toolbar_refresh);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDetail1.reload();
			}
		});
		
		return myview;
	}
	
	/**
	 * Valid only after onCreateViewSafe has run, because mDetail1 is assigned there.
	 */
	public boolean canBack(){
		return mDetail1.canGoBack();
	}
	
	public void goBack(){
		if(mDetail1.canGoBack()){
			mDetail1.goBack();
		}
	}
	
	/**
	 * Scrollbars are hidden only when zoom is turned on; the off branch leaves them as they are.
	 */
	public void setZoomEnable(boolean isZoom){
		if (isZoom) {
			mDetail1.setVerticalScrollBarEnabled(false);
			mDetail1.setHorizontalScrollBarEnabled(false);
			mWebSettings.setBuiltInZoomControls(true);

		} else {
			mWebSettings.setBuiltInZoomControls(false);
		}

		setZoomContralInvisiable();
	}
	
	@SuppressLint("NewApi")
	public void setZoomContralInvisiable() {
		// On API 11 and above this uses setDisplayZoomControls; on older versions it uses a
		// reflective call, whose exceptions are printed and ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebSettings.setDisplayZoomControls(false);
		} else {
			try {
				Class<?> webview = Class.forName("android.webkit.WebView");
				Method method = webview.getMethod("getZoomButtonsController");
				method.invoke(this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class webViewClient extends WebViewClient {
		/**
		 * Loads the URL in the same view and returns true, so links open here and not in another
		 * app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load for any certificate error rather than going ahead.
			handler.cancel();
		};

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		};

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
