/*
 * Shows the messages of one question: a CursorLoader reads rows for the question ID from
 * AppContentProvider.CHAT_URI into a MessageAdapter, and a background GetMapRunnable fetches the
 * expert's details for a header view. When the loader returns no rows, loadData starts a
 * GetTalkShowRunnable and the empty cursor is held back, up to three times, before an empty list
 * is shown. The handler given to that runnable ignores its messages, so the list changes only
 * through the loader callbacks.
 */
package com.calvivio.dangqun.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.widget.RefreshListView.ScrollListView;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.adpter.MessageAdapter;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.thread.GetMapRunnable;
import com.calvivio.dangqun.thread.GetTalkShowRunnable;
import com.calvivio.dangzheng.Fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatOverListFragment extends BaseFragment {

	public String QuestionID = "";
	public ScrollListView listView;
	public MessageAdapter adapter;
	public View ExpertInfoView;
	/**
	 * Counts empty loader results already held back; starts at 0 for each instance and is never
	 * reset.
	 */
	private int timeOut;

	public static ChatOverListFragment getInstance(Bundle b) {
		ChatOverListFragment chatOverFragment = new ChatOverListFragment();
		chatOverFragment.setArguments(b);
		return chatOverFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read in onAttach, before any view exists, so the loader query and both requests see it;
		// a missing key leaves it null.
		QuestionID = getArguments().getString("QuestionID");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_listview, null);
	}

	@Override
	protected void initCtrolAndSkin(View v) {
		super.initCtrolAndSkin(v);
		// The adapter starts without a cursor and must exist before initLoader runs, because
		// onLoadFinished swaps into it.
		adapter = new MessageAdapter(getActivity(), null);
		listView = (ScrollListView) v.findViewById(R.id.lv_listview);
		listView.setAdapter(adapter);
		ExpertInfoView = v.findViewById(R.id.view_expert_information);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_introduce = (TextView) v.findViewById(R.id.tv_introduce);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		iv_expert_img = (ImageView) v.findViewById(R.id.iv_remote_image_view);
		initLoader();

		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		// The concatenation sends the text null when QuestionID is null, while loadData passes the
		// value itself.
		postdata.add(new BasicNameValuePair("QuestionID", "" + QuestionID));
		// handler_expert writes to the text views found above, so they must be looked up before
		// this thread starts.
		new Thread(new GetMapRunnable(handler_expert, HttpAddress.URL_GetExpertInfoByQID, postdata)).start();
	}

	public void loadData() {
		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		postdata.add(new BasicNameValuePair("QuestionID", QuestionID));
		// Only one talk request is kept: stop is called on the previous runnable before it is
		// replaced.
		if (runnable != null) {
			runnable.stop();
		}
		runnable = new GetTalkShowRunnable(handler, postdata, getActivity());
		new Thread(runnable).start();
	}

	private GetTalkShowRunnable runnable;
	public TextView tv_name;
	public TextView tv_introduce;
	public TextView tv_phone;
	public ImageView iv_expert_img;

	/**
	 * On what 0 the message object is a map whose Ename, Phone and Remark values fill the header,
	 * which is then made visible; other codes change nothing.
	 */
	private Handler handler_expert = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			Map<String, Object> map;
			switch (msg.what) {
			case 0:
				map = (Map<String, Object>) msg.obj;
				tv_name.setText(map.get("Ename").toString());
				tv_phone.setText(map.get("Phone").toString());
				tv_introduce.setText(map.get("Remark").toString());
				ExpertInfoView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * handleMessage only calls the base method, so results posted by GetTalkShowRunnable change
	 * nothing here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public void initLoader() {
		// The fragment's own manager with a fixed id: a recreated view reuses the loader, and the
		// loader is destroyed with the fragment.
		getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
				CursorLoader loader = new CursorLoader(getActivity(), AppContentProvider.CHAT_URI, null, "questionid=?", new String[] { QuestionID },
						null);
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
				// 保证cursor.getCount()不为0，否则网络没加载完，先显示空数据
				if (cursor != null && cursor.getCount() == 0 && 3 > timeOut) {
					timeOut++;
					loadData();
				} else {
					adapter.swapCursor(cursor);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> arg0) {
				adapter.swapCursor(null);
			}
		});
	}
}
