/*
 * Builds the app's main screen: a right-hand sliding menu, a header, a radio-button tab bar and
 * one content fragment per top-level column. onCreate starts the video-column downloads, a version
 * check thread and, while no location result has come in during this process, a location request,
 * then checks the logged-in user's area. A CursorLoader reads the visible top-level columns and
 * hands each result to ColumnsTask, which queries every column's children off the main thread and
 * then rebuilds the fragments list on the main thread, one fragment per child cursor. The static
 * displayId is the index of the shown tab and is reused after each rebuild. Switching tabs hides
 * every fragment and shows one, and tabs 1 to 3 need a logged-in user.
 */
package com.calvivio.dangqun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.CommonHelper;
import com.olive.widget.slidingmenu.app.SlidingFragmentActivity;
import com.olive.widget.slidingmenu.lib.SlidingMenu;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.dao.User;
import com.calvivio.dangqun.fragment.AreaFragment;
import com.calvivio.dangqun.fragment.MainRightFragment;
import com.calvivio.dangqun.fragment.PerfectUserInfoFragment;
import com.calvivio.dangqun.fragment.ViewPagerStyleFragment;
import com.calvivio.dangqun.fragment.WebViewLoadUrlFragmentWithToolbar;
import com.calvivio.dangqun.thread.AppRunOnceInit;
import com.calvivio.dangqun.thread.CheckVersionRunnbale;
import com.calvivio.dangqun.ui.HeadView;
import com.calvivio.dangqun.utils.Location;
import com.calvivio.dangqun.utils.UIHelper;
import com.calvivio.dangqun.utils.UpdateManager;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;
import com.calvivio.dangzheng.uitls.Settings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 软件主页
 */
public class MainActivity extends SlidingFragmentActivity implements
        RadioGroup.OnCheckedChangeListener, BDLocationListener {

    public final static String TAG="MAIN_TAGA";
	/**
	 * Index in fragments of the tab being shown; static, so it outlives a recreated activity in
	 * the same process, and ColumnsTask shows this index again after rebuilding the tabs.
	 */
	private static int displayId = 0;
	private HeadView headView;
	private RadioGroup radios;
	private UpdateManager mUpdateManager;
	private CheckVersionRunnbale check;
	private FragmentManager fragmentManager;
	/**
	 * Shared by every method that opens a transaction; each one begins and commits its own, so no
	 * state carries over between calls.
	 */
	private FragmentTransaction ft;
	private Activity mContext;

	// Fragment集合
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private UIApplication app;
	private SlidingMenu sm;
	/**
	 * Time in ms of the last back press that showed the exit toast; onKeyDown compares the next
	 * press against it.
	 */
	private long firstTime;
	private Location location;
	/**
	 * Count of location results received in this process; onCreate requests a location only while
	 * it is still 0.
	 */
	private static long isFirstLoc = 0;
	/**
	 * Set by ColumnsTask to the last top-level columnId lying between
	 * Constants.ENTERPRIZE_COLUMN_ID and Constants.PERSONAL_COLUMN_ID inclusive, and null until
	 * then; sent to the city switch screen.
	 */
	private String dailyColumnId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		app = (UIApplication) mContext.getApplication();
		loadVideoData();
		// Must be set before initView, because the loader path (ColumnsTask, addAllFragment) uses
		// fragmentManager.
		fragmentManager = getSupportFragmentManager();
		initSlidingMenu();
		initView();
		update();
		// onReceiveLocation increments isFirstLoc, so later instances in the same process skip
		// this request.
		if (0 == isFirstLoc) {// 第一次定位，再定位
			location = Location.getInstantce(this, MainActivity.this);
			location.location();
		}
		validUserInfo();
	}

	// 侧滑初始化
	private void initSlidingMenu() {
		sm = getSlidingMenu();
		sm.setMode(1);
		sm.setTouchModeAbove(0);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_new);
		sm.setFadeDegree(0.35f);
		sm.setFadeEnabled(true);
		// The menu content is a MainRightFragment placed in R.id.right_container; the header's
		// right button opens it.
		setBehindContentView(R.layout.right_containner);
		MainRightFragment fg = MainRightFragment.newInstance(null);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_container, fg).commit();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		initHeadView();
		radios = (RadioGroup) findViewById(R.id.suspension);
		UIHelper.dynamicAddRadioButton(mContext, radios, UIHelper.MAIN_ICON);
		radios.setOnCheckedChangeListener(this);
		// Start empty; ColumnsTask fills the list when the loader delivers its cursor.
		fragments.clear();
		initLoader();
	}

	/**
	 * 将要显示的fragment加载进ft中
	 */
	public void addAllFragment() {
		// Adds every fragment to fragment_container under tag Constants.FRAGMENT_TAG[i], so that
		// array needs at least as many entries as there are fragments. commitAllowingStateLoss
		// lets this run from onPostExecute even after the activity has saved its state.
		ft = fragmentManager.beginTransaction();
		if (fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
				ft.add(R.id.fragment_container, fragments.get(i),Constants.FRAGMENT_TAG[i]);
			}
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param ft
	 */
	public void hideAllFragment(FragmentTransaction ft) {
		// Only queues hide operations; the caller shows one fragment and commits.
		if (fragments.size() > 0) {
			for (Fragment f : fragments) {
				ft.hide(f);
			}
		}
	}

	/**
	 * 初始化头部标题
	 */
	void initHeadView() {
		headView = (HeadView) findViewById(R.id.main_head);
		headView.setBackgroundColor(getResources().getColor(R.color.head_bg));
		headView.setLefImageDrawable(getResources().getDrawable(
				R.drawable.area_arrow), CommonHelper.dip2px(mContext, 5));
		headView.setMiddleText("党群通");
		headView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens CommonActivity hosting AreaFragment; columnId is dailyColumnId, which is
				// still null if ColumnsTask has not run yet.
				Intent it = new Intent(mContext, CommonActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("columnId", dailyColumnId);
				it.putExtra("title", "切换城市");
				it.putExtra("className", AreaFragment.class.getName());
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		headView.setRightImageResource(R.drawable.person);
		headView.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sm.showMenu();
			}
		});
	}

	private void initLoader() {
        // Selects the top-level columns (parentId 0) plus the personal and enterprise columns,
        // keeping only rows with isShow > 0. No sort order is given, so the tab order follows the
        // provider's row order. Each cursor the loader delivers starts a new ColumnsTask.
        getSupportLoaderManager().initLoader(Constants.MAIN_LOAD_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            	String parentId = "0";
            	//只选择拟开放的TAB
                return new CursorLoader(mContext, DZContentProvider.COLUMN_URI,
                        null,
                        "(parentId=? or columnId = ? or columnId = ? ) and isShow > 0",
							new String[]{ parentId,Constants.PERSONAL_COLUMN_ID,Constants.ENTERPRIZE_COLUMN_ID}, null);
            }
            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            	new ColumnsTask().execute(cursor);
            }
            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
            }
        });
    }
	/**
	 * Turns the loader's cursor into one child-column cursor per row, in row order. onPostExecute
	 * builds one fragment from each cursor and then closes it.
	 */
	public  class ColumnsTask extends AsyncTask<Cursor, Integer, List<Cursor>>{
		/**
		 * Holds the name of the last row read; that single value is passed to every
		 * buildChildPagerFragment call.
		 */
		String cname = "";
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Cursor> doInBackground(Cursor[] cursor) {
			Cursor mCursor = cursor[0];
			List<Cursor> list = new ArrayList<Cursor>();
			Cursor c ;
			String parentId = "";
			// Stops at the end of the rows, or at once if the loader's cursor is null or already
			// closed.
			while (null != mCursor && !mCursor.isClosed()&&mCursor.moveToNext()) {
				parentId = mCursor.getString(mCursor.getColumnIndexOrThrow("columnId"));
				cname = mCursor.getString(mCursor.getColumnIndexOrThrow("columnName"));
				// Integer.parseInt throws NumberFormatException on a non-numeric id. Example: if
				// the enterprise id were 10 and the personal id 12, a row with columnId 11 would
				// set dailyColumnId to "11". When several rows fall in the range, the last one
				// wins.
				if(Integer.parseInt(Constants.ENTERPRIZE_COLUMN_ID) <= Integer.parseInt(parentId)&&Integer.parseInt(parentId)<= Integer.parseInt(Constants.PERSONAL_COLUMN_ID)){
					dailyColumnId=parentId;//日常关注的索引columnId
				}
            	// Shown children of this column except the online-book column, sorted by columnId
            	// ascending. The cursors stay open until onPostExecute closes them.
            	c = mContext.getContentResolver().query(DZContentProvider.COLUMN_URI,
    					null, "parentId =? and isShow > ? and columnId<> ?", new String[] {
    							parentId,
    							"0", String.valueOf(Constants.ONLINE_BOOK_COLUMN_ID) }, " columnId asc");
            	c.getCount();
            	list.add(c);
            }
			return list;
		}

		@Override
		protected void onPostExecute(List<Cursor> result) {
			super.onPostExecute(result);
			// Removes the old fragments in one committed transaction before rebuilding, so a
			// repeat delivery does not stack duplicates in the container.
			ft = fragmentManager.beginTransaction();
			for (Fragment f : fragments) ft.remove(f);
			ft.commitAllowingStateLoss();
			fragments.clear();

            for (int k = 0; k < result.size(); k++) {
                // flag is 1 for the first tab, 2 for the second and 0 for all later ones, and it
                // is passed through to the fragment.
                int flag = 0;
                if (k == 0) {
                    flag = 1;
                } else if (1 == k) {
                    flag = 2;
                } else {
                    flag = 0;
                }
                buildChildPagerFragment(result.get(k), fragments, flag, cname);
                // Safe to close here because buildChildPagerFragment has already copied the row
                // values into strings and bundles.
                result.get(k).close();
            }
            // Adding is committed first; a second transaction then hides everything and shows the
            // previously selected tab.
            addAllFragment();
            ft = fragmentManager.beginTransaction();
            hideAllFragment(ft);
            // The previous selection is shown only if the rebuilt list still has that many tabs.
            if (fragments.size() > displayId) {
                ft.show(fragments.get(displayId)).commitAllowingStateLoss();
            }
		}
    }
	/**
	 * 修改选中radiobutton时所对应布局
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is matched against 0 to 3 and used as an index into fragments, so each tab
        // button's id must equal its position.
        User user = app.getLoginUser() ;
		ft = fragmentManager.beginTransaction();
		// Hides every tab first, so exactly one is visible after the commit below.
		hideAllFragment(ft);
		switch (checkedId) {
		case 0:
			if (fragments.size() > 0) {
				displayId = 0;
				ft.show(fragments.get(0)).commit();
			}
			break;
		case 1:
			if(user !=null){
				if (1 < fragments.size()) {
					displayId = 1;
					ft.show(fragments.get(1)).commit();
				}
			}else{
				// Not logged in: ask the user to log in and check the first button. That fires
				// this listener again with id 0, which shows tab 0.
				showDialog();
				RadioButton rb = (RadioButton) group.getChildAt(0);
				rb.setChecked(true);
			} 
			break;
		case 2:
			if(user !=null){
				if (2 < fragments.size()) {
					displayId = 2;
					ft.show(fragments.get(2)).commit();
				}
			}else{
				showDialog();
				RadioButton rb = (RadioButton) group.getChildAt(0);
				rb.setChecked(true);
			} 
		
			break;
		case 3:
			if(user !=null){
				if (3 < fragments.size()) {
					displayId = 3;
					ft.show(fragments.get(3)).commit();
				}
			}else{
				showDialog();
				RadioButton rb = (RadioButton) group.getChildAt(0);
				rb.setChecked(true);
			}
 			break;
		}
		
		//四个渠道上报打开次数
		if (checkedId < fragments.size() && fragments.get(checkedId) instanceof ViewPagerStyleFragment) {
	    	AnalyticsAgent.onReport(this, BehaviorInfoHelper.buildAction("001",String.valueOf(((ViewPagerStyleFragment) fragments.get(checkedId)).getClumnId()), ""));
		}
	}

	/**
	 * 线程检测版本号码
	 */
	public void update() {
		// Stops any running checker before starting a new one on its own thread; results come back
		// through mListHandler on the main thread.
		String versionCode = String.valueOf(CommonHelper.getPackageInfo(this).versionCode);
		if (check != null) {
			check.stop();
		}
		check = new CheckVersionRunnbale(mListHandler, this, versionCode);
		new Thread(check).start();
	}

	/**
	 * 线程检测版本号码回调,更新版本
	 */
	protected Handler mListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries a map with "url" and "desc" for UpdateManager; other messages are
			// ignored. A missing key throws NullPointerException at toString().
			if (msg.what == 1) {
				Map<String, Object> map = (Map<String, Object>) msg.obj;

				mUpdateManager = new UpdateManager(MainActivity.this, map
						.get("url").toString(), map.get("desc").toString());
				mUpdateManager.checkUpdateInfo();
				return;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the district when known, otherwise the city; app.getArea() must not return null at
		// this point.
		String aname = app.getArea().getDistrict();
		if (aname != null) {
			headView.setLefText(app.getArea().getDistrict());
		} else {
			headView.setLefText(app.getArea().getCity());
		}
		AnalyticsAgent.onResume(this); 
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the menu is not showing, a second press within 3000 ms reports action "025",
			// exits the app and kills the process. Example: presses at 1000 and 3500 ms exit,
			// while presses at 1000 and 4500 ms only show the toast again. With the menu open, the
			// key is consumed.
			if (!sm.isMenuShowing()) {
                long secondTime = System.currentTimeMillis();
                // 两次按键间隔小于3秒时，退出应用
                if (secondTime - firstTime < 3000) {
                    MobclickAgent.onKillProcess(this);
                    AnalyticsAgent.onReport(this, BehaviorInfoHelper.buildAction("025", "", ""));
                    app.exit();
                    System.exit(0);
                } else { // 否则提示再按一次
                    Toast.makeText(mContext, "再按一次退出!", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                    return false;
                }
            }
			return true;
		}

		// Every other key is reported as unhandled.
		return false;
	}

	/**
	 * Fragment集合, 获取最小二级栏目对应的列表
	 * 
	 * @param mCursor
	 * @param list
	 * @param flag
	 * @param cname
	 */
	public void buildChildPagerFragment(Cursor mCursor, List<Fragment> list,
			int flag, String cname) {
        // parentId comes from the first child row. For an empty cursor it keeps its initial value,
        // the else branch runs, and the pager gets empty arrays and a null parentId.
        String parentId = "";
        if (null != mCursor && mCursor.moveToFirst()) {
            mCursor.moveToPosition(0);
            parentId = mCursor.getString(mCursor.getColumnIndex("parentId"));
        }
		// Children of the personal or enterprise column become a single web-view fragment with a
		// fixed url, RemoteID and typeid, instead of a pager.
		if (parentId.equals(Constants.PERSONAL_COLUMN_ID)||parentId.equals(Constants.ENTERPRIZE_COLUMN_ID)) {
			Bundle pBundle = new Bundle();
			pBundle.putString("url", "http://m.portal.example/Class_2/Nodehot.aspx");
			pBundle.putString("RemoteID", "9");
			pBundle.putString("typeid", "9802");
			list.add(Fragment.instantiate(this,
					WebViewLoadUrlFragmentWithToolbar.class.getName(), pBundle));
		} else {
            // Arrays sized by the child count are filled in row order. Each row becomes one page
            // whose bundle, title and typeid share the same index.
            String strTitles[] = new String[mCursor.getCount()];
            String strTypeids[] = new String[mCursor.getCount()];
            Bundle mFragmentBundles[] = new Bundle[mCursor.getCount()];
            String parentId2 = null;
            int i = 0;
            if (null != mCursor && mCursor.moveToFirst()) {
				while (!mCursor.isAfterLast()) {
					String typeid = mCursor.getString(mCursor.getColumnIndex("typeid"));
					Bundle bundlesVP = new Bundle();
					bundlesVP.putString("menuId",
							mCursor.getString(mCursor.getColumnIndex("columnId")));
					bundlesVP.putString("columnname",
							mCursor.getString(mCursor.getColumnIndex("columnName")));
					bundlesVP.putInt("isLun",
							mCursor.getInt(mCursor.getColumnIndex("isLun")));
					bundlesVP.putString("remoteId",
							mCursor.getString(mCursor.getColumnIndex("remoteid")));
					bundlesVP.putBoolean("isShareable",
							mCursor.getInt(mCursor.getColumnIndex("isshare")) > 0);
					// The query filtered on one parentId, so every row carries the same value; the
					// last row's value is the one kept.
					parentId2 = mCursor.getString(mCursor
							.getColumnIndex("parentId"));// 获得三级分类的fragment需要parentId
					mFragmentBundles[i] = bundlesVP;
					strTitles[i] = mCursor.getString(mCursor.getColumnIndex("columnName"));
					strTypeids[i] = typeid;// 资讯fragment需要确定使用哪个内容模板
					i++;
					mCursor.moveToNext();
				}
			}

			ViewPagerStyleFragment viewPagerStyleFragment = ViewPagerStyleFragment
					.newInstance(parentId2, strTitles, strTypeids,mFragmentBundles, flag);
			list.add(viewPagerStyleFragment);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null result stores an area named after the app with no city or district; otherwise
		// province, city and district come from the fix.
		if (location == null) {
			Toast.makeText(mContext, "定位失败，请重新定位",
					Toast.LENGTH_SHORT).show();
			Area area = new Area(Settings.getInstance().APP_NAME,null,null);
			((UIApplication) getApplication()).setArea(area);
		} else {
			String province = location.getProvince();
			String city = location.getCity();
			String county = location.getDistrict();
			Area area = new Area(province, city, county);
			((UIApplication) getApplication()).setArea(area);
		}
		// Counting results stops later onCreate calls from requesting a location again.
		isFirstLoc = isFirstLoc+1;
		// Shows the district, which is null after a failed fix. Each call to this method also
		// starts an AppRunOnceInit thread.
		headView.setLefText(app.getArea().getDistrict());
		// 开启线程执行启动任务
		new Thread(new AppRunOnceInit(mContext, new Handler())).start();
	}
	@Override
	protected void onStop() {
		// Stops location updates while hidden; onDestroy then drops the reference.
		if (location != null) {
			location.stop();
		}
		super.onStop();	
	}
	@Override
	protected void onDestroy() {
		location =null;
		super.onDestroy();
	}

	/**
	 * 启动加载视频点播数据
	 */
	private void loadVideoData() {
		// Queries synchronously on the main thread. It starts one ResRunnable thread per video
		// child column, each with its own Handler created on this thread, and then closes the
		// cursor.
		Cursor mVideoCursor = getContentResolver().query(
				DQContentProvider.COLUMN_URI, null, "parentId=?",
				new String[] { Constants.VIDEO_COLUMN_ID }, null);
		while (mVideoCursor!=null && mVideoCursor.moveToNext()) {
			String cid = mVideoCursor
					.getString(mVideoCursor.getColumnIndexOrThrow("columnId"));
			ResRunnable mRunnable = new ResRunnable(new Handler(), mContext,
					CommonHelper.getMidNotSecret(mContext), Settings.getInstance()
							.AREA_CODE, cid, "2", "1");
			new Thread(mRunnable).start();

		}
		if (mVideoCursor != null)
			mVideoCursor.close();
	}
 
	public HeadView getHeadView() {
		return headView;
	}

	/**
	 * 设置登录提示
	 */
	private void showDialog() {
		// Yes opens LoginActivity and no just dismisses. Either way the tab bar has already
		// switched back to the first tab.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您目前还未登录，是否现在登录？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

    /**
     * Returns null if the tab bar is not built yet or the index has no child; throws
     * ClassCastException if the child is not a RadioButton.
     */
    public RadioButton getRadioGoupChild(int index) {
        if (radios != null) {
            View radioButton = radios.getChildAt(index);
            if (radioButton != null) {
                return (RadioButton) radioButton;
            }
        }
        return null;
    }

    protected void onPause() {
        super.onPause();
        // Pairs with the analytics onResume calls in onResume.
        AnalyticsAgent.onPause(this);
		MobclickAgent.onPause(this);
    }

    private void validUserInfo() {
        User user = app.getLoginUser();
        // A logged-in user whose areaId is empty, equals "4201" or equals
        // Constants.DQAPP_AREA_CODE gets a dialog that cannot be cancelled. It offers to complete
        // the profile in CommonActivity hosting PerfectUserInfoFragment, or to exit the whole
        // process.
        if (user != null && (TextUtils.isEmpty(user.getAreaId()) || "4201".equals(user.getAreaId()) || Constants.DQAPP_AREA_CODE.equals(user.getAreaId()))) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("为了更好的为您提供服务，请您的完善个人注册信息。")
                    .setCancelable(false)
                    .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "完善资料");
                            bundle.putInt("type", 0);
                            bundle.putString("className", PerfectUserInfoFragment.class.getName());
                            Intent intent = new Intent(mContext, CommonActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MobclickAgent.onKillProcess(mContext);
                            app.exit();
                            System.exit(0);
                        }
                    }).create().show();
        }
    }

}
