/*
 * Base for the app's fragments: it keeps the host activity and defines the view set-up order.
 * onCreateView first asks the subclass for its view through onCreateViewSafe, then passes that
 * view to initCtrolAndSkin. It also offers helpers that all need the host activity: toasts, a
 * network check, a reusable progress dialog with a custom layout, and the "load more" footer for
 * lists along with its state switch.
 */
package com.calvivio.dangzheng.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.olive.tools.HttpUtility;
import com.calvivio.dz.R;

/**
 * Base page: subclasses build their view in onCreateViewSafe and set it up in initCtrolAndSkin.
 * Toasts, the loading dialog, the network check and the list foot view work as in UIBaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mActivity;
    protected Fragment mFragment = this;
    protected ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a FragmentActivity host. Any other activity throws here.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The subclass builds the view first, so initCtrolAndSkin always receives a finished view.
        View view = onCreateViewSafe(inflater, container, savedInstanceState);
        initCtrolAndSkin(view);
        return view;
    }

    public abstract View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected void initCtrolAndSkin(View view) {
    }

    protected void initView(View view) {
    }

    protected void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int msgid) {
        Toast.makeText(mActivity, msgid, Toast.LENGTH_SHORT).show();
    }

    public boolean checkNetwork() {
        return HttpUtility.isNetwork(mActivity.getApplicationContext());
    }

    public View getFootView() {
        // Each call inflates a new footer, so callers must keep the one they attach to a list.
        return LayoutInflater.from(mActivity).inflate(R.layout.listview_footview, null);
    }

    /**
     * The footer layout must contain tv_footview_tip and probar_footview. When loading, the
     * spinner shows with loading text. Otherwise the spinner is gone and the text asks for a tap
     * to load more.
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

    protected void showProgress() {
        // One dialog is created lazily and then reused for later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The content is replaced after show, because ProgressDialog builds its own layout on
        // first show, which would overwrite a layout set earlier.
        progressDialog.setContentView(R.layout.loadingbar_p);
    }

    protected void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
