/*
 * Drives one news column from local data and the network. The list rows (type 1) and the slideshow
 * rows (type 0) are read from the content provider through two CursorLoaders, both filtered on the
 * column's menuId. The first list delivery starts a network fetch on a new thread through
 * ResRunnable. That fetch reports back to the handler, which shows or removes the slideshow
 * header, works out how many pages there are, and adds or removes the load-more footer. Clicks on
 * rows and on slides are routed by the row's ZType to a picture set, a web page, video playback or
 * an article screen.
 */
package com.calvivio.dangzheng.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.olive.commonframework.util.ActivityManager;
import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.olive.widget.gallery.SlideshowViewPagerAdapter;
import com.calvivio.dangzheng.activity.NewsDetailActivity;
import com.calvivio.dangzheng.activity.PicShowDetailActivity;
import com.calvivio.dangzheng.adp.ResViewBinder;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;
import com.calvivio.dangzheng.uitls.Settings;
import com.calvivio.dz.R;

public class ResListWithColumnIDFragment extends BaseListFragment implements SlideshowViewPagerAdapter.SlideshowViewPagerClickListener {
    protected ResRunnable mNewsListRunnable;

    protected void loadArguments() {
        // This runs in onCreate, so CachePath is set before initView builds the adapters that
        // receive it.
        CachePath = StorageUtils.getOwnCacheDirectory(mActivity, "/CachePath/").getPath();
        // The arguments must hold menuId. classid is used both as the provider filter and, parsed
        // as an int, as the loader id.
        classid = getArguments().getString("menuId");
        classname = getArguments().getString("columnname");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. This
     * lets the background fetch hand its results over for view changes.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A what of -1 means the fetch failed. The whole slideshow header and the
                // load-more footer are hidden or removed.
                case -1:
                    listerror();
                    if (listview != null && headView != null)
                        listview.removeHeaderView(headView);
                    if (mTextViewTag != null)
                        mTextViewTag.setVisibility(View.GONE);
                    if (mTipPointView != null)
                        mTipPointView.setVisibility(View.GONE);
                    if (mGallery != null)
                        mGallery.setVisibility(View.GONE);
                    if (headView != null)
                        headView.setVisibility(View.GONE);
                    // Unlike the checks above, this line assumes listview exists.
                    if (listview.getFooterViewsCount() > 0)
                        listview.removeFooterView(footView);
                    break;

                case 0:

                    // msg.obj must be a Bundle. A missing dataHas or dataCount reads as 0, so a
                    // missing dataHas removes the header on page 1.
                    Bundle bundle = (Bundle) msg.obj;
                    int isHasTop = bundle.getInt("dataHas");
                    // A dataHas of 2 keeps the slideshow header. Any other value removes it, but
                    // only on the first page, so paging never removes it.
                    if (isHasTop == 2) {
                        headView.setVisibility(View.VISIBLE);

                    } else {
                        if (page_index == 1) {
                            if (listview != null && headView != null)
                                listview.removeHeaderView(headView);
                            if (mTextViewTag != null)
                                mTextViewTag.setVisibility(View.GONE);
                            if (mTipPointView != null)
                                mTipPointView.setVisibility(View.GONE);
                            if (mGallery != null)
                                mGallery.setVisibility(View.GONE);
                            if (headView != null)
                                headView.setVisibility(View.GONE);
                            // The footer hidden here can be shown again below. For example, with
                            // dataCount 25 on page 1 there are 3 pages, so the page_index <
                            // totalcount branch makes the footer visible again.
                            if (footView != null)
                                footView.setVisibility(View.GONE);
                        }

                    }

                    int num = bundle.getInt("dataCount");
                    // Rounds up to whole pages. For example, 25 rows with pagesize 10 gives 2 + 1
                    // = 3 pages. If the count is 0, totalcount is 0: neither branch runs and the
                    // footer is left as it was.
                    int totalcount = (num / pagesize) + ((num % pagesize) > 0 ? 1 : 0);
                    // On the last page the footer is removed so no further page can be requested.
                    if (totalcount == page_index) {
                        // For example, with 25 rows the third page gives totalcount 3 ==
                        // page_index 3, so the footer leaves the list. If page_index is past
                        // totalcount, neither branch runs.
                        if (listview.getFooterViewsCount() > 0) {
                            if (footView != null)
                                footView.setVisibility(View.GONE);
                            listview.removeFooterView(footView);
                        }
                    } else if (page_index < totalcount && footView != null) {
                        footView.setVisibility(View.VISIBLE);
                        if (listview.getFooterViewsCount() == 0) {
                            // The footer is added back when an earlier last-page response had
                            // removed it and the count has since grown.
                            listview.addFooterView(footView);
                        }
                    }
                    // Only a first-page load comes from pull-to-refresh, because onRefresh resets
                    // page_index to 1.
                    if (page_index == 1)
                        listview.onRefreshComplete();

                    if (footView != null)
                        changeFootViewState(footView, false);
                    listok();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 重新加载数据
     */
    @Override
    protected void loadData(boolean isShowDlg) {
        if (!checkNetwork()) {
            // Without network no request is made and no message is sent, so the list, footer and
            // page_index stay as they are here.
            showToast("网络不通，请检查网络！");
            return;
        }
        if (isShowDlg)
            listloadin();
        if (footView != null) {
            // The footer is hidden while a request runs. The handler shows it again only when more
            // pages remain.
            footView.setVisibility(View.GONE);
        }
        // The previous request is stopped before a new one replaces it, so only the latest
        // runnable is held.
        if (mNewsListRunnable != null) {
            mNewsListRunnable.stop();
        }

        // The request asks for the current page_index. Callers must set page_index before calling.
        mNewsListRunnable = new ResRunnable(handler, ActivityManager.getInstance().getApplicationContext(), CommonHelper.getMidNotSecret(mActivity), Settings
                .getInstance().AREA_CODE, classid, String.valueOf(pagesize),
                String.valueOf(page_index));
        // Each request runs on a new plain thread, so results are delivered only through the
        // handler.
        new Thread(mNewsListRunnable).start();

    }

    @Override
    protected void initListLoader() {
        // The loader id is the numeric column id, so classid must parse as an int or this throws.
        // The gallery loader uses the same id plus 1000, so the two must not meet.
        mActivity.getSupportLoaderManager().initLoader(Integer.parseInt(classid), null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Reads this column's type 1 rows. The value goes in through a selection argument
                // rather than being joined into the where text.
                Uri tmpUri = DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, classid);
                CursorLoader cursorLoader = new CursorLoader(mActivity, tmpUri, null, "menuId= ? and type = 1", new String[]{classid}, null);
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // swapCursor leaves the old cursor open, because the loader owns and closes the
                // cursors it delivers.
                listAdapter.swapCursor(cursor);
                listAdapter.notifyDataSetChanged();

                // initDataLoad is set just before the loaders start, so only the first cursor
                // delivery triggers a network fetch. Later deliveries, such as those caused by new
                // rows, only refresh the adapter.
                if (initDataLoad) {
                    initDataLoad = false;
                    // With no cached rows the loading indicator is shown. With cached rows they
                    // stay visible while the fetch runs quietly.
                    if (cursor == null || cursor.getCount() == 0) {

                        //加载网络数据
                        loadData(true);
                    } else {
                        loadData(false);

                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // The adapter gives up the cursor that the loader is about to close.
                listAdapter.swapCursor(null);

            }
        });
    }

    protected void initGaleryLoader() {
        // The offset of 1000 keeps this loader apart from the list loader of the same column. It
        // only works while column ids never differ by exactly 1000.
        mActivity.getSupportLoaderManager().initLoader(Integer.parseInt(classid) + 1000, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                Uri tmpUri = DZContentProvider.createUri(DZContentProvider.RES_LIST_URI, classid);
                // Same URI and filter as the list loader, except that it reads type 0, the
                // slideshow rows.
                CursorLoader cursorLoader = new CursorLoader(mActivity, tmpUri, null, "menuId= ? and type = 0", new String[]{classid}, null);
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // This relies on mGalleryAdapter from initHeadGallery, which runs under the same
                // isLun == 1 condition that starts this loader.
                mGalleryAdapter.swapCursor(cursor);
                mGalleryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                mGalleryAdapter.swapCursor(null);
                mGalleryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected SimpleCursorAdapter.ViewBinder getViewBinder() {
        // One binder is made per list, with the application context.
        return new ResViewBinder(ActivityManager.getInstance().getApplicationContext());
    }

    @Override
    protected ECFSimpleCursorAdapter initListAdapter() {
        int imgHeight = (int) getActivity().getResources().getDimension(R.dimen.res_logo_height);
        int imgWidth = (int) getActivity().getResources().getDimension(R.dimen.res_logo_width);
        // ZType is bound to three views, so the view binder can choose which layout variant to
        // show.
        ECFSimpleCursorAdapter adapter = new ECFSimpleCursorAdapter(getActivity(), R.layout.restype_item, null, new String[]{"ZType",
                "ZType", "ZType"}, new int[]{R.id.restype0, R.id.restype2, R.id.restype4}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, true, imgWidth, imgHeight);
        return adapter;
    }

    @Override
    protected void customeHeadView(View view) {

    }

    @Override
    protected SlideshowViewPagerAdapter initTopGalleryAdapter() {
        // dm was filled in onCreateViewSafe before initView reached this call, and mGallery was
        // found just before the adapter is built.
        int width = dm.widthPixels;
        // Keeps the slideshow at a 1.6 aspect ratio. For example, a width of 1080 gives a height
        // of 675.
        int height = (int) (width / 1.6);
        mGallery.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // The adapter starts without a cursor, and the gallery loader fills it. Passing this
        // routes slide clicks to onViewClick.
        SlideshowViewPagerAdapter adapter = new SlideshowViewPagerAdapter(mActivity,
                null, null, R.layout.activity_main_gallery_item,
                new String[]{"imgUrl", "resName"},
                new int[]{R.id.album_imgview, R.id.album_name}, width, height, this);

        return adapter;

    }

    @Override
    public void onViewClick(View view, int position, Cursor cursor) {
        // Moves the cursor to the clicked row before reading ZType from it.
        cursor.moveToPosition(position);
        int resType = cursor.getInt(cursor.getColumnIndex("ZType"));
        // Slide clicks always pass type "0" to the screens they open.
        String type = "0";
        // ZType picks the screen: 2 opens the picture set, 6 a web page, 0 and 4 the video player,
        // and any other value an article.
        switch (resType) {
            case 2:
                showPicList(position, cursor, type);
                break;
            case 6:
                toWebPage(cursor, position, type);
                break;
            case 0:
            case 4:
                PlayVideo(cursor, position);
                break;

            default:
                toArticle(position, type);
                break;

        }

    }

    @Override
    protected void onFootViewClick(View view) {
        // The page is advanced before loading, so the request fetches the next page.
        page_index++;
        // When the network is missing, loadData returns early and the page is rolled back. For
        // example, page 2 goes to 3 and back to 2, so the next tap asks for the same page again.
        loadData(false);
        if (checkNetwork())
            changeFootViewState(footView, true);
        else
            page_index--;
    }

    @Override
    public void onChangePageIndex(int pageIndex) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // List clicks pass type "1" and slideshow clicks pass "0".
        String type = "1";
        // Clicks from any other adapter view keep type "1" and their position unchanged.
        if (adapterview.getId() == R.id.lv_standard_list) {
            type = "1";
            // The header count is subtracted because the click position counts header views and
            // the adapter's does not.
            position -= listview.getHeaderViewsCount();
        }

        // CursorAdapter.getItem returns the adapter's cursor moved to that row, and the cursor is
        // shared with the list.
        Cursor mcurosr = (Cursor) listAdapter.getItem(position);
        int resType = mcurosr.getInt(mcurosr.getColumnIndex("ZType"));
        switch (resType) {
            case 2:
                showPicList(position, mcurosr, type);
                break;
            case 6:
                toWebPage(mcurosr, position, type);
                break;
            case 0:
            case 4:
                PlayVideo(mcurosr, position);
                break;
            default:
                toArticle(position, type);
                break;
        }
    }

    protected int getIsLun() {
        // A missing isLun argument reads as 0, which means no slideshow header and no gallery
        // loader.
        return getArguments().getInt("isLun", 0);
    }

    protected void toWebPage(Cursor tcursor, int position, String type) {

        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("columnname", classname);
        bundle.putString("columnid", classid);
        bundle.putString("typeid", "98");
        bundle.putString("types", type);
        bundle.putInt("index", position);
        // The row must have a dataurl column. Its value is passed as the url for the detail screen
        // to load.
        String dataurl = tcursor.getString(tcursor.getColumnIndex("dataurl"));
        bundle.putString("url", dataurl);
        intent.putExtras(bundle);
        // A request code of -1 starts the activity without expecting a result.
        getActivity().startActivityFromFragment(this, intent, -1);

    }

    /**
     * 显示图集文件列表
     */
    protected void showPicList(int pos, Cursor mc, String type) {
        // The row must have resId, keys, remoteid and menuId columns.
        String resid = mc.getString(mc.getColumnIndex("resId"));
        String keys = mc.getString(mc.getColumnIndex("keys"));
        String RemoteID = mc.getString(mc.getColumnIndex("remoteid"));
        BusinessDataBase db = BusinessDataBase.getInstance(getActivity());
        // The item is marked read before the detail screen opens.
        db.addNewsReadState(mc.getString(mc.getColumnIndex("resId")), mc.getString(mc.getColumnIndex("menuId"))); // 新闻标已读
        db.close();
        Intent intent = new Intent(getActivity(), PicShowDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("columnname", classname);
        bundle.putString("columnid", classid);
        bundle.putString("resid", resid);
        bundle.putString("keys", keys);
        bundle.putString("type", type);
        bundle.putString("classid", type);
        bundle.putString("RemoteID", RemoteID);
        bundle.putInt("index", pos);
        intent.putExtras(bundle);
        // Opening a picture set or a video reports action code 004 with the row's remoteid.
        AnalyticsAgent.onReport(this.getActivity(), BehaviorInfoHelper.buildAction("004", RemoteID, ""));
        this.getActivity().startActivityFromFragment(mFragment, intent, -1);
    }

    protected void toArticle(int position, String type) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("columnname", classname);
        bundle.putString("columnid", classid);
        bundle.putString("typeid", "9901");
        bundle.putString("types", type);
        // Only the column and the row index are passed, so the detail screen has to find the item
        // from those.
        bundle.putInt("index", position);
        intent.putExtras(bundle);
        getActivity().startActivityFromFragment(this, intent, -1);

    }

    protected void PlayVideo(Cursor mcursor, int position, String type) {
        // The type argument is ignored, and both overloads play the same way.
        PlayVideo(mcursor, position);
    }

    protected void PlayVideo(Cursor mcursor, int position) {
        // Reading contents, remoteid, resId and menuId depends on the cursor sitting on the
        // clicked row.
        mcursor.moveToPosition(position);
        String contents = mcursor.getString(mcursor.getColumnIndex("contents"));
        System.out.println("播放地址：" + contents);
        String RemoteID = mcursor.getString(mcursor.getColumnIndex("remoteid"));
        BusinessDataBase db = BusinessDataBase.getInstance(getActivity());
        // The item is marked read, and the click is reported, before playback is tried, so both
        // happen even when no player is found.
        db.addNewsReadState(mcursor.getString(mcursor.getColumnIndex("resId")), mcursor.getString(mcursor.getColumnIndex("menuId"))); // 新闻标已读
        db.close();
        AnalyticsAgent.onReport(this.getActivity(), BehaviorInfoHelper.buildAction("004", RemoteID, ""));
        // startActivity throws when no app can handle a video URI. The toast reports that case.
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/*";
            // A null contents value makes Uri.parse throw inside the try, so the user sees the
            // same "cannot play" toast.
            Uri uri = Uri.parse(contents);

            intent.setDataAndType(uri, type);
            startActivity(intent);
        } catch (Exception e) {
            showToast("无法播放此视频");
        }


    }


}
