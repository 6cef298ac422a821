/*
 * Lists the child columns of the video section, taken from content provider rows whose parentId
 * equals Constants.VIDEO_COLUMN_ID. initView queries once per fragment instance and hands the
 * cursor to VadioMainListAdapter. onDestroy closes that cursor and clears the field. The selection
 * and click callbacks do nothing, and becoming visible sends analytics action "001" keyed by the
 * remoteId argument.
 */
package com.calvivio.dangqun.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.olive.component.analytics.AnalyticsAgent;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.adpter.CustomSimpleAdapter;
import com.calvivio.dangqun.adpter.VadioMainListAdapter;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

public class VODFragment extends BaseFragment implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	protected ListView listview;
	protected DisplayMetrics dm;
	CustomSimpleAdapter listAdapter = null;
	/**
	 * Matched against the parentId column, passed to the query as a string bind argument.
	 */
	String classid = Constants.VIDEO_COLUMN_ID;
	Cursor mColumnCursor;
	View myview;
	private String remoteId;

	public static final VODFragment newInstance(Bundle bundle) {
		VODFragment fragment = new VODFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		myview = inflater.inflate(R.layout.fragment_layout_video_mian_list,
				container, false);
		remoteId = getArguments().getString("remoteId");

		initView();
		return myview;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int pos,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {

	}

	
	
	public void initView() {

		// The null check keeps an open cursor when the view is created again, so only onDestroy
		// ends it.
		if (mColumnCursor == null) {
			mColumnCursor = getActivity().getContentResolver().query(
					DQContentProvider.COLUMN_URI, null, "parentId=?",
					new String[] { "" + classid }, null);
		}

		listview = (ListView) myview.findViewById(R.id.list);

		listview.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		listview.setAdapter(new VadioMainListAdapter(getActivity(),
				mColumnCursor));
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mColumnCursor != null) {
			// Clearing the field after closing means a later initView queries afresh instead of
			// reusing a closed cursor.
			mColumnCursor.close();
			mColumnCursor = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AnalyticsAgent.onReport(getActivity(),
					BehaviorInfoHelper.buildAction("001", getArguments().getString("remoteId"), ""));
		}
	}
}
