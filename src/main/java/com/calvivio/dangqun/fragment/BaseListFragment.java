/*
 * Base class for paged lists with pull-to-refresh and a tap-to-load-more footer. Refresh resets
 * page_index to 1 and a footer tap increments it, and both then call loadData, which subclasses
 * override to fetch that page and post it to handler with what 0 and a List of maps as obj. The
 * handler replaces the rows for page 1 and appends them for later pages, then shows or removes the
 * footer according to the page size. Rows are bound through a SimpleAdapter from the Contents and
 * RContents keys.
 */
package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.olive.widget.RefreshListView.ScrollListView;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.LoginActivity;
import com.calvivio.dangzheng.Fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseListFragment extends BaseFragment implements ScrollListView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public View footView;
    public SimpleAdapter adapter;
    public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    public ScrollListView listView;
    /**
     * 1-based page number read by subclasses in loadData.
     */
    public int page_index = 1;
    public View view;

    public static BaseListFragment getInstance(Bundle bundle) {
        BaseListFragment fragment = new BaseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baselist, null);
    }

    @Override
    protected void initCtrolAndSkin(View v) {
        super.initCtrolAndSkin(v);
        view = v;
        // The footer comes from the base fragment and is added to the list only after a first page
        // holds at least 10 rows.
        footView = getFootView();

        listView = (ScrollListView) v.findViewById(R.id.listview);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        footView.setOnClickListener(this);

        adapter = new SimpleAdapter(getActivity(), list, R.layout.adapter_expert_service, new String[]{"Contents", "RContents"}, new int[]{R.id.tv_title, R.id.tv_content});
        listView.setAdapter(adapter);
        // Starts the first page load as soon as the views are set up.
        loadData();
    }

    /**
     * Hook for subclasses; it should post its result to handler with what 0.
     */
    public void loadData() {

    }

    @Override
    public void onRefresh() {
        page_index = 1;
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_more_view:
                changeFootViewState(footView, true);
                // Incremented before the load so loadData requests the next page.
                page_index++;
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    //得到用户的ID
    public String getUserID() {
        //用户id
        UIApplication application = (UIApplication) getActivity().getApplication();
        // With no logged-in user, the login screen opens and the empty string is returned, so
        // callers should treat "" as not logged in.
        String userID = "";
        if (application.getLoginUser() != null)
            userID = application.getLoginUser().getUserID();
        else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        return userID;
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0, a loaded page, is handled.
            switch (msg.what) {
                case 0:
                    changeFootViewState(footView, false);
                    hideProgress();
                    List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
                    // A first page of 10 or more rows adds the load-more footer, once only, and a
                    // shorter first page removes it. A later page with fewer than 10 rows is
                    // treated as the last, so the footer is removed.
                    if (page_index == 1) {
                        listView.onRefreshComplete();
                        // list backs the adapter, so it is changed in place rather than replaced.
                        list.clear();
                        list.addAll(result);
                        if (result != null && result.size() >= 10) {
                            if (listView.getFooterViewsCount() == 0)
                                listView.addFooterView(footView);
                        } else
                            listView.removeFooterView(footView);
                    } else {
                        // Later pages are appended after the rows already shown.
                        list.addAll(list.size(), result);
                        if (result != null && result.size() < 10)
                            listView.removeFooterView(footView);
                    }

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
