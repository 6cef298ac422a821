package com.calvivio.dangqun.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.MainActivity;
import com.calvivio.dangqun.adpter.BookShelfAdapter;
import com.calvivio.dangqun.dao.BookDataBase;
import com.calvivio.dangqun.ui.CopyrightDeclarePopWindow;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书房
 *
 */
public class StackRoomFragment extends BaseFragment {

	private ListView listView;
	/**
	 * The adapter holds this same list, so loadData clears and refills it in place rather than
	 * replacing it.
	 */
	private List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
	BookDataBase db = null;
	private FragmentActivity mActivity;
	private BookShelfAdapter multiColumnAdapter;
	private SharedPreferences copyrightSp;
	private String remoteId;

	public static StackRoomFragment newInstance(Bundle bundle) {
		StackRoomFragment smf = new StackRoomFragment();
		smf.setArguments(bundle);
		return smf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		db = new BookDataBase(mActivity);
		// Requires arguments as set by newInstance, because getArguments() returns null for a
		// fragment built without them and the call here then throws.
		remoteId = getArguments().getString("remoteId");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.divider_listview, container,
				false);
		listView = (ListView) view.findViewById(R.id.diliver_list);

		// Three cover image views per row are each bound from the "smalllogo" key, which matches
		// the padding to multiples of three in loadData.
		multiColumnAdapter = new BookShelfAdapter(this, dataSource,
				R.layout.bookshelf_row, new String[] { "smalllogo",
						"smalllogo", "smalllogo" }, new int[] {
						R.id.bookshelf_cover1_image,
						R.id.bookshelf_cover2_image,
						R.id.bookshelf_cover3_image },
				StorageUtils.getIndividualCacheDirectory(mActivity).getPath(),
				3, 1);
		listView.setAdapter(multiColumnAdapter);
		copyrightSp = mActivity.getSharedPreferences("copyright",
				Context.MODE_PRIVATE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
		/* 初次进入应用程序,弹出版权声明 */
		if (copyrightSp.getBoolean("flag", true)) {
			CopyrightDeclarePopWindow pop = new CopyrightDeclarePopWindow(
					mActivity,
					null,
					((MainActivity) mActivity).getHeadView()
							.getMeasuredHeight()
							+ CommonHelper.dip2px(mActivity, 20));
			pop.showAtLocation(mActivity.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			// commit writes synchronously, so the next onResume already reads false.
			copyrightSp.edit().putBoolean("flag", false).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Rebuilds dataSource as the stored books, then one add tile, then blank fillers until the
	 * count is a multiple of three and at least twelve, which is four rows. Example: 4 books plus
	 * the tile make 5, externCount = (3 - 5 % 3) % 3 = 1 gives 6, and six more blanks give 12.
	 * With 11 books, the tile makes 12 and no fillers are added.
	 */
	public void loadData() {
		List<Map<String, Object>> tmpList = db.getBookList();
		Map<String, Object> addData = new HashMap<String, Object>();
		addData.put("smalllogo", R.drawable.add);
		addData.put("bookurl", "");
		addData.put("name", "");
		addData.put("guid", "");
		addData.put("_Id", "-1");// 新加数据
		// isAdd is true only for this tile, and every filler below carries false.
		addData.put("isAdd", true);
		tmpList.add(addData);
		dataSource.clear();
		// The outer % 3 turns a remainder of 0 into zero fillers rather than three.
		int externCount = (3 - tmpList.size() % 3) % 3;
		for (int i = 0; i < externCount; i++) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("smalllogo", "");
			data.put("bookurl", "");
			data.put("name", "");
			data.put("guid", "");
			data.put("_Id", "-1");// 新加数据
			data.put("isAdd", false);
			tmpList.add(data);
		}
		if (tmpList.size() < 12) {
			int len = 12 - tmpList.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("smalllogo", "");
				data.put("bookurl", "");
				data.put("name", "");
				data.put("guid", "");
				data.put("_Id", "-1");// 新加数据
				data.put("isAdd", false);
				tmpList.add(data);
			}
		}
		dataSource.addAll(tmpList);
		// Rows are recomputed from the refilled list before the change is announced, and the
		// adapter is then set on the list again.
		multiColumnAdapter.computerRows();
		multiColumnAdapter.setIsAdd(true);
		multiColumnAdapter.notifyDataSetChanged();
		listView.setAdapter(multiColumnAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Action "001" is sent each time the fragment becomes visible, using remoteId read
			// from the arguments directly.
			AnalyticsAgent.onReport(getActivity(),
					BehaviorInfoHelper.buildAction("001", getArguments().getString("remoteId"), ""));
		}
	}
}
