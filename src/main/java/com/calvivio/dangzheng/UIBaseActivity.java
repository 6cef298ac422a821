/*
 * Base activity that sets up shared state for each screen. It registers itself with the
 * ActivityManager, sets library URL constants, and keeps the fragment manager and contexts that
 * its helpers use. Fragments are swapped into a container through changeFragment, whose init flag
 * decides whether backFragment can undo the change. Touch events go to registered listeners before
 * normal dispatch, and resume and pause are reported to both analytics agents. It also offers
 * dialogs, toasts, a reused progress dialog and a load-more list footer.
 */
package com.calvivio.dangzheng;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.olive.commonframework.util.ActivityManager;
import com.olive.component.analytics.AnalyticsAgent;
import com.olive.component.analytics.AnalyticsContant;
import com.olive.tools.HttpUtility;
import com.olive.tools.ImageUtility;
import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dz.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UIBaseActivity extends FragmentActivity {

	// 与application同生命周期的上下文
	protected Context mAppContext;
	protected Context mContext;
	protected TextView mTop_main_text;
	protected FragmentManager fragmentMgr;
	protected boolean isNewIntent = false;
	protected Fragment mCurrentFrgmt;
	/**
	 * A plain list: a listener registered twice runs twice per event, and unregister removes one
	 * occurrence at a time.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must run before any content view is set, so subclasses call setContentView after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AnalyticsContant.POSTLOG_URL = BaseContant.POSTLOG_URL;
		ActivityManager.getInstance().add(this);
		mContext = this;
		mAppContext = getApplicationContext();
		// Set true on creation and in onNewIntent; nothing in this class clears it.
		isNewIntent = true;
		ImageUtility.IMG_SCALE_URL = BaseContant.IMG_SCALE_URL;
		fragmentMgr = getSupportFragmentManager();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one rather than the
		// intent that first launched the activity.
		setIntent(intent);
		isNewIntent = true;
	}

	public void exit() {
		AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("是否退出\"" + getResources().getString(R.string.app_name) + "\"?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityManager.getInstance().exit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		ad.show();
	}
	public void showAlertDialog(String msg){
		 AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		 .setTitle("提示")
		 .setMessage(msg)
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			   }
		 }).create();
		 alertDialog.show();
	}
	public void initFragment(Fragment fragment, int containerid) {
		changeFragment(fragment, containerid, true);
	}

	public void changeFragment(Fragment fragment, int containerId, boolean init) {
		changeFragment(fragment, containerId, init, android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void changeFragment(Fragment fragment, int containerId,
			boolean init, int fadeInAnimId, int fadeOutAnimId) {
		FragmentTransaction ft = fragmentMgr.beginTransaction();
		ft.setCustomAnimations(fadeInAnimId, fadeOutAnimId);
		// Reuses the fragment's own tag, so a fragment without a tag is added untagged.
		ft.replace(containerId, fragment, fragment.getTag());
		// Only non-init changes go on the back stack, and these are the entries that backFragment
		// pops and fragmentStackEmpty counts. An init change cannot be undone that way.
		if (!init)
			ft.addToBackStack(null);
		// Set before commit, which runs the transaction later, so mCurrentFrgmt names the new
		// fragment even before it is attached.
		mCurrentFrgmt = fragment;

		ft.commit();
	}

	public void backFragment() {
		fragmentMgr.popBackStack();
	}

	public boolean fragmentStackEmpty() {
		return fragmentMgr.getBackStackEntryCount() == 0;
	}

	public void showAlertDialog(String msg, String okMsg, String cancelMsg,
			DialogInterface.OnClickListener okClick,
			DialogInterface.OnClickListener cancelClick) {
		AlertDialog ad = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(msg)
				.setNegativeButton(cancelMsg, cancelClick)
				.setPositiveButton(okMsg, okClick).create();
		ad.show();
	}

	/**
	 * 显示短Toast
	 */
	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短Toast
	 */
	protected void showToast(int msgid) {
		Toast.makeText(mContext, msgid, Toast.LENGTH_SHORT).show();
	}

	public void changeFragment(Fragment f) {
		changeFragment(f, R.id.simple_fragment, false);
	}

	public void initFragment(Fragment f) {
		changeFragment(f, R.id.simple_fragment, true);
	}

	/**
	 * 检测网络
	 */
	public boolean checkNetwork() {
		return HttpUtility.isNetwork(mAppContext);
	}

	public void setCurrentFragment(Fragment f) {
		mCurrentFrgmt = f;
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event before normal dispatch, and their return values are
        // ignored, so no listener can consume it.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        } 
        return super.dispatchTouchEvent(ev);
    }
    
    // 提供给Fragmen注册事件
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }
    
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }
    
    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }
    public View getFootView() {

        return LayoutInflater.from(this).inflate(R.layout.listview_footview, null);
    }

    /**
     * footView must come from getFootView, because this looks up the tip text and the progress bar
     * of that layout.
     */
    public void changeFootViewState(View footView, boolean isloading) {

        TextView textView = (TextView) footView.findViewById(R.id.tv_footview_tip);
        ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.probar_footview);
        if (isloading) {
            textView.setText("加载中...");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            textView.setText("点击加载更多");
            progressBar.setVisibility(View.GONE);
        }
    }
    protected ProgressDialog progressDialog;
    protected void showProgress() {
        // One dialog is kept and reused across calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Called after show because the dialog builds its default layout when first shown, and
        // that layout would replace a view set earlier.
        progressDialog.setContentView(R.layout.loadingbar_p);
    }

    protected void hideProgress() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
	protected void onResume() {
		super.onResume();
	    AnalyticsAgent.onResume(this);
	    MobclickAgent.onResume(this);	    
	}	

	@Override
	protected void onPause() {
		super.onPause();
	    AnalyticsAgent.onPause(this);		
	    MobclickAgent.onPause(this);
	}
}
