/*
 * Shared frame for paged list screens fed by a Cursor adapter, with an optional slideshow header.
 * The lifecycle runs in a fixed order: onCreate reads the arguments, onCreateViewSafe measures the
 * screen and builds the list with its empty view, footer, optional header and adapter, and
 * onActivityCreated starts the loaders. Subclasses supply the adapters, the loaders and loadData.
 * page_index holds the page to fetch, and the footer and refresh callbacks move it. The
 * listloadin, listerror and listok methods switch between the loading, error and normal states.
 */
package com.calvivio.dangzheng.Fragment;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.widget.RefreshListView.ScrollListView;
import com.olive.widget.gallery.SlideshowViewPager;
import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.olive.widget.gallery.TipPointView;
import com.calvivio.dz.R;

/**
 * Header, footer and refresh callbacks all reach this object, because it registers itself as their
 * listener in initView and initHeadGallery.
 */
public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        ScrollListView.OnRefreshListener, View.OnClickListener,
        SlideshowViewPagerAdapter.SlideshowViewPagerClickListener, SlideshowViewPager.PageChangeListener {
    protected ScrollListView listview;
    protected TextView mTextViewTag;
    /**
     * 滚动图片控件
     */
    protected SlideshowViewPager mGallery;
    /**
     * Filled with the default display's metrics before the layout is inflated, so subclasses can
     * size the header from the screen.
     */
    protected DisplayMetrics dm;

    /**
     * 小点指示器
     */
    protected TipPointView mTipPointView;
    protected LinearLayout headParent;
    protected View headView;
    protected View footView;
    protected View loadingView;
    protected View loadingErrorView;
    protected View loadingEmptyView;
    protected String classid;
    protected String classname;
    /**
     * 当前页码
     */
    public int page_index = 1;
    protected ECFSimpleCursorAdapter listAdapter = null;
    protected SlideshowViewPagerAdapter mGalleryAdapter = null;
    public String CachePath = "";
    /**
     * Rows per page, sent with each request and used to work out the page count.
     */
    protected int pagesize = 10;

    /**
     * 是否显示轮播图
     */
    protected int isLun;
    /**
     * 是否需要做第一次数据加载
     */
    protected boolean initDataLoad = false;

    protected abstract void loadArguments();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, so classid and classname are set before views or loaders
        // use them.
        loadArguments();
    }

    /**
     * 加载数据，第一次打开和刷新调用这个方法
     *
     * @param isShowDlg 加载数据时是否顯示SHOW LOADING小圖標
     */
    protected void loadData(boolean isShowDlg) {

    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be attached (mActivity set in onAttach) before this runs, because the
        // display comes from its window manager.
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = inflater.inflate(getFragmentLayoutID(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must be set before the list loader starts, because its first delivery checks and
        // clears it.
        initDataLoad = true;
        initListLoader();
        // The gallery loader runs only when isLun is 1. Otherwise mGalleryAdapter stays null.
        if (1 == getIsLun())
            initGaleryLoader();
    }

    protected abstract void initListLoader();

    protected abstract void initGaleryLoader();

    @Override
    protected void initView(View view) {
        listview = (ScrollListView) view.findViewById(R.id.lv_standard_list);
        // The fragment layout must provide lv_standard_list, loadingbar_p and android.R.id.empty,
        // with the error and empty layouts inside the empty view.
        loadingView = (LinearLayout) view.findViewById(R.id.loadingbar_p);

        // 安卓内置的nodata状态
        View emptyView = view.findViewById(android.R.id.empty);
        // The empty view is shown in place of the list while the adapter has no rows.
        listview.setEmptyView(emptyView);
        loadingErrorView = emptyView.findViewById(R.id.layout_load_error);
        loadingEmptyView = emptyView.findViewById(R.id.layout_load_empty);

        // 加载更多的FootView
        footView = getFootView();
        if (footView != null)
            footView.setOnClickListener(this);
        // The footer and header are added before setAdapter, which older ListView versions
        // require.
        if (footView != null)
            listview.addFooterView(footView);
        // 头部，幻灯片展示部分
        if (listview.findViewWithTag("head") == null && 1 == getIsLun()) {
            initHeadGallery();
            listview.addHeaderView(headParent);
        }
        // The adapter starts with no cursor. The list loader supplies one later.
        listAdapter = initListAdapter();
        listAdapter.setViewBinder(getViewBinder());
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(this);
        // isLun is stored only after the header decision, which calls getIsLun directly.
        isLun = getIsLun();
        listview.setOnRefreshListener(this);
    }

    /**
     * 初始化滚动部分
     */
    private void initHeadGallery() {
        // The header layout must contain a SlideshowViewPager with id gallery.
        headView = mActivity.getLayoutInflater().inflate(getListHeadViewLayoutID(), null);
        customeHeadView(headView);
        // The wrapper layout is created once per view and tagged "head" for the check in initView.
        if (headParent == null) {
            headParent = new LinearLayout(mActivity);
            headParent.addView(headView);
            headParent.setTag("head");
        }
        // 滚动图片控件
        mGallery = (SlideshowViewPager) headView.findViewById(R.id.gallery);
        // 滚动图片控件添加页面变化的监听器
        mGallery.setOnPageChangeListener(this);
        // This runs only when isLun is 1, which is also the only case in which the gallery loader
        // starts and uses this adapter.
        mGalleryAdapter = initTopGalleryAdapter();
        mGallery.setAdapter(mGalleryAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a wrapper of its own around its new header.
        headParent = null;
    }

    protected abstract SlideshowViewPagerAdapter initTopGalleryAdapter();

    /**
     * 定制头部布局
     */
    protected abstract void customeHeadView(View view);

    /**
     * Fragment里用到的布局xml
     */
    protected int getFragmentLayoutID() {
        return R.layout.listview_layout;
    }

    protected int getListHeadViewLayoutID() {
        return R.layout.top_gallery_head;
    }

    protected abstract int getIsLun();

    protected abstract ECFSimpleCursorAdapter initListAdapter();

    protected SimpleCursorAdapter.ViewBinder getViewBinder() {
        return null;
    }


    /**
     * Shows only the loading indicator and hides the list itself.
     */
    public void listloadin() {
        // The error and empty layouts sit inside the list's empty view, so they are hidden as
        // well, leaving only the indicator.
        loadingView.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        loadingErrorView.setVisibility(View.GONE);
        loadingEmptyView.setVisibility(View.GONE);
    }

    /**
     * The list stays visible under the error view, so cached rows remain reachable.
     */
    public void listerror() {
        loadingView.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        loadingErrorView.setVisibility(View.VISIBLE);
        loadingEmptyView.setVisibility(View.GONE);
    }

    /**
     * Returns to normal: the list is visible and every status view is hidden.
     */
    public void listok() {
        loadingView.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        loadingErrorView.setVisibility(View.GONE);
        loadingEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the footer registers this listener, so every click here is a load-more request.
        onFootViewClick(view);

    }

    protected void onFootViewClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Refresh restarts from the first page. The handler then calls onRefreshComplete for page
        // 1.
        page_index = 1;
        loadData(false);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
