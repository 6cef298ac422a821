/*
 * Variant of the column list for video rows, showing a cover, title, source and date. It overrides
 * only the list adapter and keeps the loading, paging and click routing of
 * ResListWithColumnIDFragment, so a ZType of 0 or 4 still opens the video player.
 */
package com.calvivio.dangzheng.Fragment;

import android.support.v4.widget.SimpleCursorAdapter;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.calvivio.dz.R;

/**
 * 视频列表：每行封面、标题、来源与日期（item0115）。
 */
public class NewsListFragment0115 extends ResListWithColumnIDFragment {

    @Override
    protected ECFSimpleCursorAdapter initListAdapter() {
        int imgHeight = (int) getActivity().getResources().getDimension(R.dimen.res_logo_height);
        int imgWidth = (int) getActivity().getResources().getDimension(R.dimen.res_logo_width);
        // The four columns map in order to the four item0115 views. The flag after CachePath is
        // false here, while the other list adapters pass true.
        ECFSimpleCursorAdapter adapter = new ECFSimpleCursorAdapter(getActivity(), R.layout.item0115, null, new String[]{"imgUrl",
                "resName", "source", "publishDate"}, new int[]{R.id.item0115_img, R.id.item0115_title, R.id.item0115_source,
                R.id.item0115_date}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, CachePath, false, imgWidth, imgHeight);
        return adapter;
    }
}
