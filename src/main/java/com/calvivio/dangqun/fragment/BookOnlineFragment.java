/*
 * Shows a pull-to-refresh grid of online books and downloads a tapped book into the app's
 * "team/book/" cache directory. Book lists come from OnLineBookRunnable threads, which post a map
 * of results to handler; handler rebuilds books and the adapter. A tap on a book not yet on disk
 * opens progressDialog and, after a one-second delay, starts a DownBookRunnable that reports to
 * downHandler. The state argument picks the mode: "1" loads at once, "2" adds a search bar and
 * loads only on a search or a pull. showLoading must run before either dialog is used.
 */
package com.calvivio.dangqun.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.FileUtility;
import com.olive.tools.HttpUtility;
import com.olive.tools.android.MyLog;
import com.olive.tools.android.StorageUtils;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.adpter.BookAdapter;
import com.calvivio.dangqun.dao.Book;
import com.calvivio.dangqun.dao.BookDataBase;
import com.calvivio.dangqun.thread.DownBookRunnable;
import com.calvivio.dangqun.thread.OnLineBookRunnable;
import com.calvivio.dangqun.utils.ExpertUtil;
import com.calvivio.dangqun.utils.LoadBookUtil;
import com.calvivio.dangqun.utils.UIHelper;
import com.calvivio.dangqun.utils.Util;
import com.calvivio.dangqun.widget.PullToRefreshBase;
import com.calvivio.dangqun.widget.PullToRefreshGridView;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.UIBaseActivity00001;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class BookOnlineFragment extends BaseFragment {
	/**
	 * Replaced as a whole on each successful list load, so positions from item clicks and
	 * downloads index the latest list.
	 */
	private List<Book> books;
	private GridView book_view = null;
	private String typeid;
	private String flags;
	/**
	 * Copied from flags and never reassigned, so the mode chosen at creation holds for the
	 * fragment's lifetime.
	 */
	private String state;
	/**
	 * Holds the most recent list request, so a new search or refresh can stop the previous one
	 * first.
	 */
	private OnLineBookRunnable runnable = null;
	private FragmentActivity mActivity;
	private BookAdapter mRemoteAdapter;
	private Handler updatehandler = new Handler();
	
	/**
	 * The bundle must carry "flags", since onCreateViewSafe calls state.equals without a null
	 * check; "menuId" and "remoteId" are read as well.
	 */
	public static final BookOnlineFragment newInstance(Bundle bundle) {
		BookOnlineFragment fragment = new BookOnlineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = getActivity();
		// file and path must be set here, before any tap or download, because both the existence
		// check and every saved file path build on them.
		file = StorageUtils.getOwnCacheDirectory(mActivity, "team/book/");
		path = file.getAbsolutePath();
		
		// A fragment created without arguments fails on the next line, so instances are expected
		// to come from newInstance.
		Bundle bundle = getArguments();
		flags = bundle.getString("flags");
		state = flags;
		typeid = bundle.getString("menuId");
		remoteId = bundle.getString("remoteId");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater infater,ViewGroup container, Bundle savedInstanceState) {
		View ContentView = infater.inflate(R.layout.bookonline_list, container, false);

		// showLoading creates both dialogs. In state "2" it runs on a search click or a pull.
		if (state.equals("2")) {
			fL_search = (FrameLayout) ContentView.findViewById(R.id.fl_search);
			fL_search.setVisibility(View.VISIBLE);
			iv_search = (ImageView) ContentView.findViewById(R.id.iv_search);
			et_keyword = (EditText) ContentView.findViewById(R.id.et_keyword);

			iv_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showLoading();

					// Stops the earlier search before replacing it, so an older request is not
					// left running beside the new one.
					if (runnable != null)
						runnable.stop();
					// The typed text is read at click time and passed as the keyword; it is not
					// stored in content here.
					runnable = new OnLineBookRunnable(handler, typeid, state,
							et_keyword.getText().toString());
					new Thread(runnable).start();
				}
			});
		} else {
			// Outside state "2" the dialogs are created up front, so the load started below and
			// any tap can use them.
			showLoading();
		}

		mPullRefreshGridView = (PullToRefreshGridView) ContentView
				.findViewById(R.id.book_gridview);

		// A pull runs GetDataTask, whose background step does no work; the reload happens in
		// onPostExecute on the UI thread.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});

		book_view = mPullRefreshGridView.refreshableView;

		book_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The cache directory is missing when external storage is not available, so no
				// download can be saved.
				if (!file.exists()) {
					showToast("未检测到SD卡，不能下载图书!");
				} else {
					String bookUrl = path + "/"
							+ Util.subString(books.get(position).getBookurl(),
									"/", false);
					// A book already on disk is not fetched again; confirming finishes the
					// activity instead.
					if (Util.isFileExist(bookUrl)) {
						new AlertDialog.Builder(mActivity)
								.setMessage("书籍已下载，点击确定进入“我的书库”直接阅读")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mActivity.finish();
											}
										}).setNegativeButton("取消", null)
								.create().show();
					} else {

						// The dialog is shown right away but stays open through down's one-second
						// delay until downHandler cancels it.
						progressDialog.show();
						down(position);
					}
				}
			}
		});
		// In state "1" content is never assigned, so this request and every refresh pass null as
		// the keyword.
		if (state.equals("1")) {
			if (runnable != null)
				runnable.stop();
			runnable = new OnLineBookRunnable(handler, typeid, state, content);
			new Thread(runnable).start();
		}

		return ContentView;
	}

	private PullToRefreshGridView mPullRefreshGridView;
	private ImageView iv_search;
	private EditText et_keyword;
	private FrameLayout fL_search;
	private String content;
	/**
	 * Passed to LoadBookUtil.binddata on each load and raised by five per pull; after two pulls it
	 * is 15.
	 */
	private int limit = 5;

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Raised before the reload starts, so the request begun below already uses the larger
			// value.
			limit = limit + 5;

			if (state.equals("1")) {
				if (runnable != null)
					runnable.stop();
				runnable = new OnLineBookRunnable(handler, typeid, state, content);
				new Thread(runnable).start();
			} else if (state.equals("2")) {
				showLoading();
				if (runnable != null)
					runnable.stop();
				// Storing the keyword lets a later pull repeat the same search.
				content = et_keyword.getText().toString();
				runnable = new OnLineBookRunnable(handler, typeid, state, content);
				new Thread(runnable).start();
			}

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshGridView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * Receives list results from OnLineBookRunnable: what 0 with a map is data, and a null map or
	 * any other what is a failure.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Map<String, Object> data = (Map<String, Object>) msg.obj;
				if (data == null) {
					mProgressDialog.cancel();
					Toast("没有获取到书籍信息");
					return;
				}
				// A map without "item" leaves the list, the adapter and the loading dialog
				// unchanged.
				if (data.containsKey("item")) {
					books = new ArrayList<Book>();
					// books is a fresh list, so binddata fills it from data using the current
					// limit, and a new adapter is then built over it.
					LoadBookUtil.binddata(books, data, limit);
					mProgressDialog.cancel();
					
					mRemoteAdapter = new BookAdapter((UIBaseActivity00001) mActivity,books);
					book_view.setAdapter(mRemoteAdapter);
					
					/**书籍数量超过九个显示最新的书籍*/
					if (books.size() >= 9) {
						book_view.setStackFromBottom(true);
						// With stack-from-bottom, this keeps the grid scrolled to its end when the
						// adapter changes.
						book_view.setTranscriptMode(GridView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}
				}
			} else {
				mProgressDialog.cancel();
				Toast("没有获取到书籍信息");
			}
		}
	};

	public void Toast(String str) {
		Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The DownBookRunnable thread starts one second after the tap, on a post to updatehandler; i
	 * must index the current books list.
	 */
	private void down(final int i) {
		updatehandler.postDelayed(new Runnable() {
			public void run() {
				Thread thread = new Thread(new DownBookRunnable(downHandler,
						mActivity, books, i, path));
				thread.start();
			}
		}, 1 * 1000);
	}

	public ProgressDialog progressDialog;
	private File file;
	private String path;
	/**
	 * progressDialog is cancelled for every message; what -1 shows msg.obj as a toast, and what 0
	 * shows the completion dialog.
	 */
	private Handler downHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			switch (msg.what) {
			case -1:
				Toast(msg.obj.toString());
				break;
			case 0:
				new AlertDialog.Builder(mActivity)
						.setMessage("书籍下载完成，点击确定进入“我的书库”直接阅读")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mActivity.finish();
									}
								}).setNegativeButton("取消", null).create()
						.show();
				break;
			}
		}
	};

	/**
	 * Fetches the book file and its small logo over HTTP, writes both under path, then records
	 * them in BookDataBase with the same path-prefixed locations; failures are reported to
	 * downHandler as what -1.
	 */
	public void downFile(int position) {
		InputStream inputStream = null;
		InputStream ImageinputStream = null;
		BookDataBase db = null;
		try {
			db = new BookDataBase(mActivity);
			UIHelper.log("URL_bookUrl: " + books.get(position).getBookurl());
			String bookUrl = books.get(position).getBookurl();

			inputStream = HttpUtility.httpGetInputStream(books.get(position)
					.getBookurl());

			MyLog.d("book", "书籍的地址是http://203.0.113.10:9141/book/"
					+ books.get(position).getBookurl());

			String URL_Smalllogo = books.get(position).getSmalllogo();
			UIHelper.log("URL_Smalllogo: " + URL_Smalllogo);

			ImageinputStream = HttpUtility.httpGetInputStream(books.get(
					position).getSmalllogo());
			// path is joined to the server's relative URL with no separator added, so the URL is
			// expected to begin with one.
			String bookPath = path + books.get(position).getBookurl();
			String logoPath = path + books.get(position).getSmalllogo();
			// Both paths are checked before writing, so a URL containing ".." cannot place files
			// outside the book directory.
			if (!isInsideBookDir(bookPath) || !isInsideBookDir(logoPath)) {
				throw new IOException("书籍文件路径不在下载目录内");
			}
			FileUtility.writeFile(inputStream, bookPath);
			FileUtility.writeFile(ImageinputStream, logoPath);
			// A database failure is caught here, so the files already written stay on disk; it is
			// reported through downHandler and db.close still runs in the finally block.
			try {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("readtime", 0);
				data.put("isdownload", 1);
				data.put("author", books.get(position).getAuthor());
				data.put("brief", books.get(position).getBrief());
				data.put("booktype", books.get(position).getBooktype());
				data.put("smalllogo", path + books.get(position).getSmalllogo());
				data.put("name", books.get(position).getName());
				data.put("bookurl", path + books.get(position).getBookurl());
				data.put("guid", books.get(position).getGuid());
				MyLog.d("test", "data-------->" + data);
				db.addBookInfo(data);
			} catch (Exception e) {
				e.printStackTrace();
				downHandler.obtainMessage(-1, "信息添加失败").sendToTarget();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			downHandler.obtainMessage(-1, "网络不给力").sendToTarget();
		} catch (IOException e) {
			// This also catches the IOException from the directory check, so that failure is shown
			// with the same network message.
			e.printStackTrace();
			downHandler.obtainMessage(-1, "网络不给力").sendToTarget();
		} catch (Exception e) {
			// Any other exception, such as an index past the end of books, gets the server
			// message.
			e.printStackTrace();
			downHandler.obtainMessage(-1, "服务器暂无相应").sendToTarget();
		} finally {
			// The database and both streams are closed whether the download succeeded or failed at
			// any step.
			if (db != null) {
				db.close();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (ImageinputStream != null) {
					ImageinputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares canonical paths so "..", "." and links are resolved first. With base
	 * "/sd/team/book", target "/sd/team/book/../x" resolves to "/sd/team/x" and fails;
	 * "/sd/team/bookX" also fails because the separator is appended before the prefix test.
	 */
	private boolean isInsideBookDir(String target) throws IOException {
		String base = new File(path).getCanonicalPath();
		String resolved = new File(target).getCanonicalPath();
		return resolved.equals(base)
				|| resolved.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Both dialogs are created anew on every call, so each search or pull replaces the instances
	 * that handler and downHandler later cancel.
	 */
	private void showLoading() {
		mProgressDialog = new ProgressDialog(mActivity);
		ExpertUtil.load(mProgressDialog);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	ProgressDialog mProgressDialog;
	
	private String remoteId;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Reported only when the page becomes visible; if this runs before onCreate, remoteId is
		// still null.
		if (isVisibleToUser) {
			/**提交用户行为统计*/
			AnalyticsAgent.onReport(getActivity(), BehaviorInfoHelper.buildAction("001", remoteId, ""));
		}
	}
}
