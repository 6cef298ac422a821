/*
 * Variant of the column list whose rows show a picture and a title from the ztype0 layout. It
 * overrides only the list adapter and keeps the loading, paging, slideshow and click routing of
 * ResListWithColumnIDFragment.
 */
package com.calvivio.dangzheng.Fragment;

import android.support.v4.widget.SimpleCursorAdapter;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.calvivio.dz.R;

/**
 * 新闻列表（左图右标题），顶部可带轮播图。行只绑定图片与标题，不需要ResViewBinder。
 */
public class NewsListFragment0101 extends ResListWithColumnIDFragment {

    @Override
    protected ECFSimpleCursorAdapter initListAdapter() {
        // The pixel sizes come from dimension resources and are truncated to whole pixels before
        // they are handed to the adapter for images.
        int imgHeight = (int) getActivity().getResources().getDimension(R.dimen.res_logo_height);
        int imgWidth = (int) getActivity().getResources().getDimension(R.dimen.res_logo_width);
        // The columns imgUrl and resName map in order to the image and title views. CachePath is
        // already set, because loadArguments runs in onCreate before the view is built.
        ECFSimpleCursorAdapter adapter = new ECFSimpleCursorAdapter(getActivity(), R.layout.ztype0, null, new String[]{"imgUrl",
                "resName"}, new int[]{R.id.ztype0_img, R.id.ztype0_title}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, true, imgWidth, imgHeight);
        return adapter;
    }
}
