/*
 * Shows one news column as a list plus an image gallery, reading both from DZContentProvider
 * through two cursor loaders and opening NewsActivity when an item is tapped. The first time the
 * list loader delivers data, a network fetch starts on a new thread through ResRunnable, which
 * reports back to the inherited handler. A broadcast receiver registered in onCreate only records
 * a reload request, and onResume acts on it later by refreshing the area name, returning to page 1
 * and fetching again. The receiver is unregistered in onDestroy.
 */
package com.calvivio.dangqun.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.olive.commonframework.util.ActivityManager;
import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.NewsActivity;
import com.calvivio.dangzheng.Fragment.NewsListFragment0101;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;
import com.calvivio.dangzheng.uitls.Settings;

/**
 * 新闻列表由新闻的列表和轮播图(gallery)组成<br>
 * onViewClick关联轮播图的点击<br>
 */
public class NewsModelFragment extends NewsListFragment0101 {
	private boolean isShowDig;
	/**
	 * Read once from the arguments and passed unchanged to every NewsActivity launch.
	 */
	private boolean isShareable;
	private FragmentActivity mActivity;
	private UIApplication app;
	private ReloadReceive reloadReceive;
	/**
	 * Pending reload flag. The broadcast receiver sets it, and onResume consumes and clears it.
	 */
	private boolean state;
	/**
	 * Area sent with every fetch: the district if present, otherwise the city, otherwise Settings
	 * AREA_CODE.
	 */
	private String areaName;
	private String remoteId;
	boolean isCustomerColumn;
	private String title;
	
    /**
     * The bundle is expected to carry "isShareable" and "remoteId", which onCreate and
     * setUserVisibleHint read.
     */
    public static NewsModelFragment newInstance(Bundle data) {
    	NewsModelFragment nmf = new NewsModelFragment();
    	nmf.setArguments(data);
        return nmf;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Starts as "1", so a click from any other parent id is sent as a list click with an
        // unadjusted position.
        String type = "1";
        switch (parent.getId()) {
            case R.id.lv_standard_list:
                type = "1";
                // The list position counts header rows, so they are subtracted to get the cursor
                // row; with one header, tapping position 3 sends index 2.
                pos -= listview.getHeaderViewsCount();
                break;
            case R.id.gallery:
                type = "0";
                break;
            default:
                break;
        }
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("columnname", classname);
        bundle.putString("columnid", classid);
        bundle.putString("typeid", "90");
        bundle.putString("types", type);
        bundle.putBoolean("isShareable", isShareable);
        bundle.putInt("index", pos);
        intent.putExtras(bundle);
        // A negative request code means no result is expected back.
        getActivity().startActivityFromFragment(this, intent, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. newInstance always sets it; a fragment built
        // with the bare constructor would fail at this line.
        isShareable = getArguments().getBoolean("isShareable");
        remoteId = getArguments().getString("remoteId");
        mActivity = this.getActivity();
        // The cast requires that the application class is UIApplication.
        app = (UIApplication) mActivity.getApplication();
        reloadReceive = new ReloadReceive();
        IntentFilter itFilter = new IntentFilter("com.calvivio.dangqun.action.reload");
        // This registration has a matching unregister in onDestroy; the receiver lives for the
        // whole fragment lifetime.
        getActivity().registerReceiver(reloadReceive, itFilter);
        // This must run before the first loadData, because ResRunnable is built with areaName.
        setAreaName();
    }

    private void setAreaName() {
        String city = app.getArea().getCity();
        String district = app.getArea().getDistrict();
        
        // 区的优先级最高
        if (null != district) {
        	areaName = district; 
        } else if (null != city) {
        	areaName = city;
        } else {
        	areaName = Settings.getInstance().AREA_CODE;
        }
    }
    

    @Override
    protected void initListLoader() {
        // gallery也使用
        getActivity().getSupportLoaderManager().initLoader(Integer.parseInt(classid), null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
                CursorLoader cursorLoader = new CursorLoader(NewsModelFragment.this.getActivity(), DZContentProvider.RES_URI, null,
                        "menuId= ? and type = 1", new String[] { classid }, null);
                Log.i(">>",classid + "---------------onCreateLoader---------------");
                return cursorLoader;
                
            }

            @Override
            public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
            	Log.i(">>","---------------onLoadFinished---------------");
            	if (initDataLoad){
                	Log.i(">>",classid + "    false");
                }else{
                	Log.i(">>",classid + "    true");                	
                }
                listAdapter.swapCursor(cursor);
                listAdapter.notifyDataSetChanged();
                // The flag is cleared before fetching, so later cursor deliveries from the same
                // loader do not start new fetches. With no cached rows the fetch shows the loading
                // dialog; with cached rows it refreshes silently.
                if (initDataLoad) {
                    initDataLoad = false;
                    if (null == cursor || cursor.getCount() == 0)
                        loadData(true);
                    else {
                        loadData(false);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> arg0) {
                // Drops the adapter's cursor so the list stops reading a cursor the loader is
                // about to close.
                listAdapter.swapCursor(null);
            }
        });
    }

    protected void initGaleryLoader() {
        // 0表示图片
        getActivity().getSupportLoaderManager().initLoader(Integer.parseInt(classid) + 1000, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
                CursorLoader cursorLoader = new CursorLoader(NewsModelFragment.this.getActivity(), DZContentProvider.RES_URI, null,
                        "menuId= ? and type = 0", new String[] { classid }, null);
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
                Log.i(">>","classId:" + classid + "  ------onLoadFinished");
                // Unlike the list loader, this callback never starts a network fetch.
                mGalleryAdapter.swapCursor(cursor);
                mGalleryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> arg0) {
                mGalleryAdapter.swapCursor(null);
            }
        });
    }

    @Override
    public void onViewClick(View view, int position, Cursor cursor) {
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("columnname", classname);
        bundle.putString("columnid", classid);
        bundle.putString("typeid", "90");
        bundle.putString("types", "0");
        bundle.putBoolean("isShareable", isShareable);
        bundle.putInt("index", position);
        intent.putExtras(bundle);
        getActivity().startActivityFromFragment(this, intent, -1);
    }

    @Override
	protected void loadData(boolean isShowDlg) {
        Log.i(">>","----------------loadData----------------");
        // Without network only a toast is shown, and no runnable is created or stopped.
        if (!checkNetwork()) {
            showToast("网络不通，请检查网络！");
        } else {
            if (isShowDlg)
                listloadin();
            // Asks the previous fetch to stop before the next one replaces the shared reference.
            if (mNewsListRunnable != null) {
                mNewsListRunnable.stop();
            }
            // Uses the inherited pagesize and page_index, passed as strings, so the page fetched
            // depends on what callers set in page_index first.
            mNewsListRunnable = new ResRunnable(handler, ActivityManager.getInstance().getApplicationContext(), 
            		CommonHelper.getMidNotSecret(mActivity),
            		areaName,
                    classid, String.valueOf(pagesize), String.valueOf(page_index));
            new Thread(mNewsListRunnable).start();
        }
    }

    @Override
    protected SimpleCursorAdapter.ViewBinder getViewBinder() {
        // Returning null supplies no custom view binder for the adapter.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the activity must still be attached at this
        // point.
        getActivity().unregisterReceiver(reloadReceive);
    }

    /**
     * When true, a view with no loaded image is hidden instead of showing the placeholder.
     */
    boolean mHideImage = false;
    /**
     * Placeholder drawable resource; -1 means none is set.
     */
    int imgResId = -1;

    /**
     * The URL is stored as the view's tag so a late callback can tell whether the view now shows a
     * different URL. ImageLoader may return a drawable at once; otherwise it returns null and
     * calls dataLoaded later.
     */
    public void setViewImage(final ImageView v, String value) {
        // Shows the placeholder first so a reused view does not keep its previous picture while
        // loading.
        if (!mHideImage && imgResId != -1) {
            v.setImageResource(imgResId);
        }
        v.setTag(value);
        Drawable drawable = ImageLoader.getInstance().loadData(value, new AsyncLoader.LoadDataCallback<Drawable>() {
            @Override
            public void dataLoaded(String arg0, Drawable result) {
                Object obj = v.getTag();
                // 视图已被复用到其他地址时不再设置
                if (!(null != obj && obj.toString().equals(arg0)))
                    return;
                if (result != null) {
                    v.setVisibility(ImageView.VISIBLE);
                    v.setImageDrawable(result);
                } else {
                    if (mHideImage) {
                        v.setVisibility(ImageView.GONE);
                    } else {
                        if (imgResId != -1)
                            v.setImageResource(imgResId);
                    }
                }
            }
        });
        // Applies the immediate result only while the tag still equals this URL. A null result
        // means the image is hidden or gets the placeholder, as in the callback.
        if (!(null == v.getTag() || !v.getTag().toString().equals(value))) {
            if (drawable != null) {
                v.setVisibility(ImageView.VISIBLE);
                v.setImageDrawable(drawable);
            } else {
                if (mHideImage) {
                    v.setVisibility(ImageView.GONE);
                } else {
                    if (imgResId != -1)
                        v.setImageResource(imgResId);
                }
            }
        }
    }

    /**
     * Exposes the inherited classid, which is also the list loader id and the fetch menu id.
     */
    public String getMenuId() {
        return classid;
    }

    public class ReloadReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so such a broadcast clears any pending reload.
            boolean isReload = intent.getBooleanExtra("isReload", false);
            setIsReloadState(isReload);
        }

    }

    public void setIsReloadState(boolean isReload) {
        state = isReload;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each reload broadcast causes at most one fetch, from page 1 with the dialog, the next
        // time the fragment resumes.
        if (state) {
            setAreaName();
            page_index = 1;
            loadData(true);
            state = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Reports action "001" with the remoteId argument each time the fragment becomes visible
    	// to the user.
    	if(isVisibleToUser) {
    		AnalyticsAgent.onReport(getActivity(), BehaviorInfoHelper.buildAction("001",getArguments().getString("remoteId"),""));
    	}
    }
}
