/*
 * Lists news items for the column name passed in the arguments, fetching them on a background
 * GetNewsRunnable. The runnable gets this fragment's handler, the column name, the MoveF value and
 * the same list the adapter displays. The handler's message 0 ends the pull-to-refresh and
 * progress states, refreshes the adapter and shows a footer only when the list size is a whole
 * number of tens.
 */
package com.calvivio.dangqun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.olive.commonframework.view.adapter.ECFSimpleAdapter;
import com.olive.widget.RefreshListView.ScrollListView;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.thread.GetNewsRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsListFragment extends BaseListFragment {

	public String CateName;
	/**
	 * Starts at -1; onRefresh sets it to 0 before reloading, and loadData passes the current value
	 * to each new runnable.
	 */
	public int MoveF = -1;
	/**
	 * The same list object is given to the adapter and to each runnable.
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public ECFSimpleAdapter adapter;
	public View view;
	public View footView;
	public ScrollListView listView;
	public GetNewsRunnable runnable;
	public static NewsListFragment getInstance(Bundle extras) {
		NewsListFragment fragment = new NewsListFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baselist, null);

	}

	@Override
	protected void initCtrolAndSkin(View v) {
		view = v;
		CateName = getArguments().getString("columnname");
		footView = getFootView();
		listView = (ScrollListView) v.findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		footView.setOnClickListener(this);
		adapter = new ECFSimpleAdapter(getActivity(), list, R.layout.info_item,
				new String[] { "Atitle", "BriefIntro", "ImageUrl" },
				new int[] { R.id.title, R.id.contant, R.id.remote_image_view },
				"", true);
		listView.setAdapter(adapter);
		// Guards the first fetch, so later calls to initCtrolAndSkin on this instance do not start
		// another one.
		if (isFisrtLoad) {
			loadData();
			isFisrtLoad = false;

		}
	}

	public boolean isFisrtLoad = true;

	@Override
	public void loadData() {
		// Stops the previous runnable before replacing it, so the fragment keeps a reference only
		// to the newest one.
		if (runnable != null) {
			runnable.stop();
		}
		runnable = new GetNewsRunnable(handler, CateName, MoveF, list);
		new Thread(runnable).start();
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Created with the fragment, so it handles messages on the looper of the thread that built the
	 * fragment.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				changeFootViewState(footView, false);
				listView.onRefreshComplete();
				hideProgress();
				adapter.notifyDataSetChanged();
				// 以充满
				int size = list.size();
				// A nonzero multiple of ten, e.g. 20, adds the footer if it is absent; 23 or 0
				// removes it, and the count check keeps it from being added twice.
				if (size % 10 == 0 && size > 0) {
					if (listView.getFooterViewsCount() == 0)
						listView.addFooterView(footView);
				} else {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footView);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		MoveF = 0;
		loadData();

	}

}
