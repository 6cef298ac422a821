/*
 * Shows expert categories and the experts in the selected one. A CursorLoader reads category rows
 * whose parentId equals the menuId argument into a grid. The first row is selected when it loads,
 * and a click selects another row; each selection starts a StandardListRunnable for that category.
 * Its result replaces the expert list and a new ExpertAdapter on the second grid. selectID is
 * shared between the click handler and TypeViewBinder, which highlights the matching category, and
 * tapping an expert opens ChatWithExpertActivity with that expert's fields.
 */
package com.calvivio.dangqun.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.olive.commonframework.view.adapter.ECFSimpleCursorAdapter;
import com.olive.component.analytics.AnalyticsAgent;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.chat.ChatWithExpertActivity;
import com.calvivio.dangqun.adpter.ExpertAdapter;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.thread.StandardListRunnable;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExpertInfomationFragment extends BaseFragment {

	private Context mContext;
	private GridView categoryGridView;
	private GridView expertGridView;
	private ExpertAdapter mExpertAdapter;
	private ECFSimpleCursorAdapter adapter;
	/**
	 * The same cursor the adapter shows, kept so a grid click position can be turned into that
	 * row's columnId.
	 */
	private Cursor mCursor;
	private StandardListRunnable runnable = null;
	/**
	 * One list instance, cleared and refilled on each result and handed to each new ExpertAdapter,
	 * so a grid position indexes the clicked expert's map.
	 */
	private List<Map<String, Object>> list_experts = new ArrayList<Map<String, Object>>();
	protected View view;
	private String remoteId;
	public static String category;
	private String TAG = "ExpertsActivity";
	public String menuId = "";
	/**
	 * Column id of the highlighted category: the first row after each load, then whichever row was
	 * last clicked.
	 */
	private String selectID;

	public static ExpertInfomationFragment getInstence(Bundle bundle) {

		ExpertInfomationFragment fragment = new ExpertInfomationFragment();
		fragment.setArguments(bundle);
		return fragment;

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used only in the analytics report sent when the page becomes visible.
		remoteId = getArguments().getString("remoteId");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_expert_information, null);
		menuId = getArguments().getString("menuId");
		return view;

	}

	public void initTypeAdapter() {
		// Starts without a cursor and maps the columnName column to the title view; TypeViewBinder
		// takes over binding for that view.
		adapter = new ECFSimpleCursorAdapter(getActivity(), R.layout.simple_item2, null, new String[] { "columnName" }, new int[] { R.id.title }, 0, null);

	}

	private void initCategory() {
		// The fragment's own manager with a fixed id: a recreated view reuses the loader, and the
		// loader is destroyed with the fragment.
		getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
				CursorLoader loader = new CursorLoader(getActivity(), DQContentProvider.COLUMN_URI, null, "parentId=?", new String[] { menuId }, null);
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
				mCursor = cursor;
				adapter.swapCursor(cursor);
				// Example: rows A and B select A, request A's experts and highlight A when
				// notifyDataSetChanged rebinds. With no rows, nothing is selected and the expert
				// grid keeps its contents.
				if (cursor != null && cursor.getCount() > 0) {
					// 默认第第一项
					cursor.moveToFirst();
					selectID = cursor.getString(cursor.getColumnIndex("columnId"));
					loadData(selectID);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onLoaderReset(Loader<Cursor> arg0) {
			}
		});
	}

	@Override
	protected void initCtrolAndSkin(View v) {
		super.initCtrolAndSkin(v);
		initTypeAdapter();
		categoryGridView = (GridView) v.findViewById(R.id.grid_view1);
		// The binder is set before the grid receives the adapter, so the first bind already
		// applies the highlight.
		adapter.setViewBinder(new TypeViewBinder());
		categoryGridView.setAdapter(adapter);
		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards clicks that arrive before the loader has delivered any rows.
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToPosition(position);
					String columnID = mCursor.getString(mCursor.getColumnIndex("columnId"));
					loadData(columnID);
					selectID = columnID;
					// Rebinding lets TypeViewBinder move the highlight to the clicked row now that
					// selectID is updated.
					adapter.notifyDataSetChanged();
				}
			}
		});
		mContext = getActivity();
		expertGridView = (GridView) v.findViewById(R.id.grid_view);
		expertGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatWithExpertActivity.class);
				// Each extra comes from the clicked expert's map; QuestionID is sent as the int 0,
				// and the whole map goes in the bundle under "Expert".
				String CateName = list_experts.get(position).get("CateName").toString();
				String Eid = list_experts.get(position).get("Eid").toString();
				String CateId = list_experts.get(position).get("CateId").toString();
				String phone = list_experts.get(position).get("Phone").toString();
				intent.putExtra("CateName", CateName);
				intent.putExtra("CateId", CateId);
				intent.putExtra("Eid", Eid);
				intent.putExtra("QuestionID", 0);
				intent.putExtra("Phone", phone);

				// 传递详细资料
				Bundle bundle = new Bundle();
				bundle.putSerializable("Expert", (Serializable) list_experts.get(position));
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
		initCategory();
	}

	/**
	 * Stops the previous request before starting one for the given category, sent as CateID.
	 */
	public void loadData(String columnID) {
		if (runnable != null) {
			runnable.stop();
		}
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("CateID", columnID));
		runnable = new StandardListRunnable(handler, postData, HttpAddress.URL_GetExpertList);
		new Thread(runnable).start();
	}

	/**
	 * On what 0 the message object is the expert list; a new ExpertAdapter is set each time rather
	 * than notifying the old one.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
				list_experts.clear();
				list_experts.addAll(data);
				mExpertAdapter = new ExpertAdapter(mContext, list_experts);
				expertGridView.setAdapter(mExpertAdapter);
				break;
			}
		}

	};

	/**
	 * Formats the current local time as hours, minutes and seconds, e.g. 14:05:09.
	 */
	public String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String date = sdf.format(new Date());
		return date;
	};

	/**
	 * For the title view it sets the category name and colours it white on head_bg when its
	 * columnId equals selectID, black on transparent otherwise, and returns true so the adapter
	 * skips its own binding; for any other view it returns false.
	 */
	class TypeViewBinder implements SimpleCursorAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			int id = view.getId();
			boolean setValue = false;
			if (id == R.id.title) {
				String columnID = cursor.getString(cursor.getColumnIndex("columnId"));
				String columnName = cursor.getString(cursor.getColumnIndex("columnName"));
				((TextView) view).setText(columnName);
				if (columnID.equals(selectID)) {
					view.setBackgroundColor(getResources().getColor(R.color.head_bg));
					((TextView) view).setTextColor(getResources().getColor(R.color.white));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.transparent));
					((TextView) view).setTextColor(Color.BLACK);
				}
				setValue = true;
			}
			return setValue;
		}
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
