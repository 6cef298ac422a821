package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangzheng.Fragment.NewsListFragment0115;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

public class VideoFragment extends NewsListFragment0115 {

	@Override
	protected void loadArguments()
	{
		CachePath = StorageUtils.getOwnCacheDirectory(getActivity(),
		"/CachePath/").getPath();
		
		classid = getArguments().getString("classid");
		classname = getArguments().getString("columnname");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) { // 列表中的每一项

		// Header rows sit before the cursor rows, so pos is shifted. With one header, pos 1 is row
		// 0, and a tap on the header gives -1, which moveToPosition rejects, so nothing happens.
		int i = pos - listview.getHeaderViewsCount();
		Cursor mcursos = listAdapter.getCursor();
		if (mcursos.moveToPosition(i)) {
			PlayVideo(mcursos);
		}
	}

	private void PlayVideo(Cursor mcursor) {
		String contents = mcursor.getString(mcursor.getColumnIndex("contents"));
		String RemoteID=mcursor.getString(mcursor.getColumnIndex("remoteid"));
		// 更新新闻阅读状态
		BusinessDataBase db = BusinessDataBase.getInstance(getActivity());
		// Read state is stored by the row's resId and menuId before the player is launched.
		db.addNewsReadState(mcursor.getString(mcursor.getColumnIndex("resId")),
				mcursor.getString(mcursor.getColumnIndex("menuId")));
		db.close();
		 AnalyticsAgent.onReport(getActivity(), BehaviorInfoHelper.buildAction("004", RemoteID, ""));
		// Parse or launch failures, such as no installed player, end in a toast instead of a
		// crash.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/*";
			
			Uri uri=Uri.parse(contents);
			intent.setDataAndType(uri, type);
			startActivity(intent);
		} catch (Exception e) {
			showToast("无法播放此视频");
		}

	}

	@Override
	protected SimpleCursorAdapter.ViewBinder getViewBinder() {
		return null;
	}

}
