/*
 * Lists finished talks in pages of five fetched by GetOverTalkListRunable, with pull-to-refresh, a
 * keyword search and a load-more footer. page_index and Search are shared by every path that calls
 * loadData: refresh and search reset the page to 1, a footer click advances it. The handler
 * replaces the list for page 1 and appends otherwise, adding or removing the footer by whether a
 * full page came back. A button shows an ExpertCategoryPopupWindow, and tapping a row opens
 * OverChatActivity with that talk's QuestionID.
 */
package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.widget.RefreshListView.ScrollListView;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.chat.OverChatActivity;
import com.calvivio.dangqun.adpter.MsgListViewBinder;
import com.calvivio.dangqun.thread.GetOverTalkListRunable;
import com.calvivio.dangqun.widget.ExpertCategoryPopupWindow;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExpertServiceFragment extends BaseFragment implements ScrollListView.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private GetOverTalkListRunable runnable;
	private View view;
	private ScrollListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private View footView;
	/**
	 * One-based page number sent as PageIndex; reset to 1 by refresh and search, raised by one per
	 * footer click.
	 */
	private int page_index=1;
	private EditText et_key;
	private ImageView  btn_search;
	/**
	 * Null until the first search, so the initial load sends Search with a null value.
	 */
	private String Search;
	private ExpertCategoryPopupWindow popupWindow;
	private Button btn_pullup;
	private String remoteId;
	
	public static ExpertServiceFragment getInstance(Bundle b) {

		ExpertServiceFragment f = new ExpertServiceFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remoteId=getArguments().getString("remoteId");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_expert_service, null);
	}

	@Override
	protected void initCtrolAndSkin(View v) {
		super.initCtrolAndSkin(v);
		view = v;
		footView = getFootView();
		listView = (ScrollListView) v.findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		footView.setOnClickListener(this);
		et_key = (EditText) v.findViewById(R.id.et_key);
		btn_search = (ImageView) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		// Backed directly by list, with the Contents and RContents keys shown in the title and
		// content views; the handler mutates list and then notifies the adapter.
		adapter = new SimpleAdapter(getActivity(), list,
				R.layout.adapter_expert_service, new String[] { "Contents",
						"RContents" }, new int[] { R.id.tv_title,
						R.id.tv_content });
		adapter.setViewBinder(new MsgListViewBinder());
		listView.setAdapter(adapter);
		btn_pullup = (Button) v.findViewById(R.id.btn_pullup);
		btn_pullup.setOnClickListener(this);
		popupWindow=new ExpertCategoryPopupWindow(getActivity());
		loadData();
	}

	public void loadData() {
		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		postdata.add(new BasicNameValuePair("PageIndex", "" + page_index));
		postdata.add(new BasicNameValuePair("Count", "5"));
		postdata.add(new BasicNameValuePair("Search", Search));
		// Only one request is kept: stop is called on the previous runnable before a new one is
		// started.
		if (runnable != null) {
			runnable.stop();
		}
		runnable = new GetOverTalkListRunable(handler, postdata);
		new Thread(runnable).start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The footer state is set with false when a result arrives, and with true when
				// more is requested.
				changeFootViewState(footView, false);
				List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
				if (page_index == 1) {
					listView.onRefreshComplete();
					list.clear();
					list.addAll(result);
					// Five rows, a full page, adds the footer if absent; fewer removes it.
					// Example: page 1 returns 5 and gets the footer, then page 2 returns 3 rows,
					// which are appended, and the footer is removed.
					if (result != null && result.size() >= 5 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footView);
					} else if (result != null && result.size() < 5 && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footView);
					}
				} else {
					list.addAll(list.size(), result);
					if (result != null && result.size() < 5) {
						listView.removeFooterView(footView);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		page_index = 1;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			Search=et_key.getText().toString().trim();
			page_index = 1;
			loadData();
			break;
			
		case R.id.btn_pullup:
			// The popup is anchored to the bottom of the fragment_expert_service view inside this
			// fragment's root.
			popupWindow.showAtLocation((View) view
					.findViewById(R.id.fragment_expert_service), Gravity.BOTTOM,
					0, 0);
			break;
		// The last case advances to the next page and requests it without resetting the list.
		case R.id.load_more_view:
			changeFootViewState(footView, true);
			page_index++;
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position is shifted by one before indexing list, so position 1 maps to list entry 0.
		String QuestionID=list.get(position-1).get("QuestionID").toString();
		Intent intent=new Intent(getActivity(),OverChatActivity.class);
		intent.putExtra("QuestionID", QuestionID);
		startActivity(intent);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible to the user, action "001" is reported with remoteId.
		if (isVisibleToUser) {
			AnalyticsAgent.onReport(getActivity(), BehaviorInfoHelper.buildAction("001", remoteId, ""));
		}
	}
}
