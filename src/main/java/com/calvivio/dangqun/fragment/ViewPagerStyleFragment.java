/*
 * Holds a row of tabbed child pages, with optional edge controls for the column list. The factory
 * methods pack titles, type ids, per-page bundles, an edge mode and a parent column id into the
 * arguments. onCreate turns each type id into a child fragment, and onCreateView/initView wire the
 * pager, tab indicator and edge controls. The left edge switches between the personal and
 * enterprise columns by writing isShow to the t_columns table. The right edge opens a column popup
 * whose item clicks come back to onItemClick and update isShow through the content provider.
 */
package com.calvivio.dangqun.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.olive.component.analytics.AnalyticsAgent;
import com.olive.tools.android.ManifestMetaData;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.adpter.TabPageIndicatorAdapter;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.ui.ColumnAjustPopWindow;
import com.calvivio.dangqun.widget.TabPageIndicator;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewPagerStyleFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Tab titles, page type ids and page argument bundles are read from the arguments in onCreate,
	 * and all three are matched by index.
	 */
	private String[] TITLE;
	private String[] typeids;
	private Bundle[] bundles;

	private Context mContext;
	FragmentStatePagerAdapter adapter;
	TabPageIndicator indicator;
	private View myView;

	private Animation anim;

	private ColumnAjustPopWindow popup;

	/**
	 * Edge mode: 1 shows only the right edge and 2 shows both edges; 0 or any other value hides
	 * both.
	 */
	private int isVisibleBoundEdge;
	private LinearLayout ll_right_edge;
	private FrameLayout tab_left_edge;
	private TextView tv_left_edge;
	private CheckBox cb_left_edge;
	private CheckBox cb_adjust;

	private List<Fragment> fragmentList;

	private TextView tabView;

	private UIApplication app;

	/**
	 * The argument keys written here must match the keys onCreate reads; this overload writes no
	 * edge mode or parentId, so onCreate falls back to mode 0 and a null parentId.
	 */
	public static ViewPagerStyleFragment newInstance(String[] TITLE,
			String[] typeids, Bundle[] bundles) {
		ViewPagerStyleFragment newFragment = new ViewPagerStyleFragment();

		Bundle bundle = new Bundle();
		bundle.putStringArray("title", TITLE);
		bundle.putStringArray("typeids", typeids);
		bundle.putParcelableArray("bundles", bundles);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * 
	 * @param TITLE
	 * @param typeids
	 * @param bundles
	 * @param isVisibleBoundEdge
	 *            是否存在左右两侧的区域，如果isBoundEdge为true，则存在左右两侧的区域；反之不存在
	 * @return
	 */
	public static ViewPagerStyleFragment newInstance(String[] TITLE,
			String[] typeids, Bundle[] bundles, boolean isVisibleBoundEdge) {
		ViewPagerStyleFragment newFragment = new ViewPagerStyleFragment();

		Bundle bundle = new Bundle();
		bundle.putStringArray("title", TITLE);
		bundle.putStringArray("typeids", typeids);
		bundle.putParcelableArray("bundles", bundles);
		bundle.putBoolean("isVisibleEdge", isVisibleBoundEdge);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * 
	 * @param parentId
	 *            父节点栏目id
	 * @param TITLE
	 * @param typeids
	 * @param bundles
	 * @param isVisibleBoundEdge
	 *            0：左右不可见；1：左边不可见，右边可见；2：左右可见
	 * @return
	 */
	public static ViewPagerStyleFragment newInstance(String parentId,
			String[] TITLE, String[] typeids, Bundle[] bundles,
			int isVisibleBoundEdge) {
		ViewPagerStyleFragment newFragment = new ViewPagerStyleFragment();

		Bundle bundle = new Bundle();
		bundle.putStringArray("title", TITLE);
		bundle.putStringArray("typeids", typeids);
		bundle.putParcelableArray("bundles", bundles);
		bundle.putInt("isVisibleEdge", isVisibleBoundEdge);
		bundle.putString("parentId", parentId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		mContext = getActivity();
		app = (UIApplication) getActivity().getApplication();
		if (bundle != null) {
			TITLE = bundle.getStringArray("title");
			typeids = bundle.getStringArray("typeids");
			Parcelable[] parcelables = bundle.getParcelableArray("bundles");
			// Copies the array into a Bundle[] because getParcelableArray returns Parcelable[],
			// which cannot be cast directly.
			bundles = Arrays.copyOf(parcelables, parcelables.length, Bundle[].class);
			isVisibleBoundEdge = bundle.getInt("isVisibleEdge", 0);
			parentId = bundle.getString("parentId");

			fragmentList = new ArrayList<Fragment>();
			// Builds one child fragment per type id and pairs it with bundles[i], so bundles must
			// be at least as long as typeids.
			len = typeids.length;
			for (int i = 0; i < len; i++) {
				fragmentList.add(FragmentFactory.createFragment(mContext,
						typeids[i], bundles[i]));
			}
		}
		// The child fragment manager nests the page fragments under this fragment; if there were
		// no arguments, fragmentList is still null here.
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), TITLE,
				fragmentList);

	}

	/**
	 * Mirrors the left checkbox: false for the personal column and true for the enterprise column.
	 */
	private Boolean checked = false;
	private String classfyId;
	private BusinessDataBase dbm;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater
				.inflate(R.layout.fragment_viewpager, container, false);
		initView();

		// The popup is built only in modes 1 and 2, which are also the only modes where the right
		// edge that opens it is visible.
		if (1 == isVisibleBoundEdge || 2 == isVisibleBoundEdge) {
			popup = new ColumnAjustPopWindow((FragmentActivity) mContext,
					parentId, this, ll_right_edge.getHeight());
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Refreshes the popup's content and unchecks the adjust box, so the box reads
					// as closed however the popup was dismissed.
					popup.notifyUpdate();
					cb_adjust.setChecked(false);
				}
			});
		}

		return myView;
	}

	/**
	 * Must run after myView is inflated and after onCreate has built the adapter, because it looks
	 * up views and hands the adapter to the pager.
	 */
	public void initView() {

		tab_left_edge = (FrameLayout) myView.findViewById(R.id.rl_left_edge);
		tv_left_edge = (TextView) myView.findViewById(R.id.tv_left_edge);
		cb_left_edge = (CheckBox) myView.findViewById(R.id.cb_left_edge);
		ll_right_edge = (LinearLayout) myView
				.findViewById(R.id.ll_column_adjust);
		cb_adjust = (CheckBox) myView.findViewById(R.id.cb_adjust_column);

		if (isVisibleBoundEdge == 0) {
			// 左右不可见
			tab_left_edge.setVisibility(View.GONE);
			ll_right_edge.setVisibility(View.GONE);
		} else if (1 == isVisibleBoundEdge) {
			// 左边不可见，右边可见
			tab_left_edge.setVisibility(View.GONE);
			ll_right_edge.setVisibility(View.VISIBLE);
		} else if (2 == isVisibleBoundEdge) {
			// 左右可见
			tab_left_edge.setVisibility(View.VISIBLE);
			ll_right_edge.setVisibility(View.VISIBLE);
			// The label and checkbox are set only when parentId matches one of the two column
			// constants; for any other parentId they keep their layout defaults.
			if (Constants.PERSONAL_COLUMN_ID.equals(parentId)) {
				tv_left_edge.setText("个人");
				tv_left_edge.setTextColor(mContext.getResources().getColor(
						R.color.text_person_color));
				checked = false;
			} else if (Constants.ENTERPRIZE_COLUMN_ID.equals(parentId)) {
				tv_left_edge.setText("企业");
				tv_left_edge.setTextColor(mContext.getResources().getColor(
						R.color.text_enterprise_color));
				checked = true;
			}
			cb_left_edge.setChecked(checked);
		} else {
			// 左右不可见
			tab_left_edge.setVisibility(View.GONE);
			ll_right_edge.setVisibility(View.GONE);
		}
		// Toggles the shown column by label: "个人" turns into enterprise (enterprise isShow=1,
		// personal isShow=0, label becomes "企业"), and any other label turns into personal the
		// opposite way.
		tab_left_edge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dbm = BusinessDataBase.getInstance(mContext);
				String temp = tv_left_edge.getText().toString();
				ContentValues value = new ContentValues();
				if ("个人".equals(temp)) {
					classfyId = Constants.ENTERPRIZE_COLUMN_ID;
					tv_left_edge.setText("企业");
					value.put("isShow", 1);
					dbm.update("t_columns", value,
							"columnId = ?",
							new String[] { Constants.ENTERPRIZE_COLUMN_ID });
					// The values are cleared so the second update writes only the new isShow flag.
					value.clear();
					value.put("isShow", 0);
					dbm.update("t_columns", value,
							"columnId = ?",
							new String[] { Constants.PERSONAL_COLUMN_ID });
				} else {
					classfyId = Constants.PERSONAL_COLUMN_ID;
					tv_left_edge.setText("个人");
					value.put("isShow", 1);
					dbm.update("t_columns", value,
							"columnId = ?",
							new String[] { Constants.PERSONAL_COLUMN_ID });
					value.clear();
					value.put("isShow", 0);
					dbm.update("t_columns", value,
							"columnId = ?",
							new String[] { Constants.ENTERPRIZE_COLUMN_ID });
				}
				if (dbm != null) {
					dbm.close();
				}
				// Notifies observers of the URI made from the manifest's provider head plus the
				// column table name, so column lists refresh after the direct database writes.
				mContext.getContentResolver().notifyChange(
						Uri.parse(ManifestMetaData.getString(mContext,
								"business_provider_uri_head")
								+ BusinessDataBase.ColumnTableName),
						null);
				// Reports action "001" with the column id just chosen.
				AnalyticsAgent.onReport(
						getActivity(),
						BehaviorInfoHelper.buildAction(
								"001", classfyId,
								""));
			}
		});

		ViewPager pager = (ViewPager) myView.findViewById(R.id.pager_main);
		// The adapter must be set before the indicator is bound to the pager.
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) myView.findViewById(R.id.indicator_main);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		ll_right_edge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the adjust box, then shows the popup anchored under the tab indicator or
				// dismisses it; on dismissal the listener also unchecks the box.
				cb_adjust.setChecked(!cb_adjust.isChecked());
				if (popup.isShowing()) {
					popup.dismiss();
				} else {
					popup.showAsDropDown(indicator);
				}
			}
		});

	}

	public void onDestroy() {
		super.onDestroy();
	}

	int len;

	List<String> menus = new ArrayList<String>();

	/**
	 * Receives clicks from the popup's column list, which must be backed by a SimpleCursorAdapter
	 * whose cursor has columnId and isShow columns.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox tv = (CheckBox) view;
		SimpleCursorAdapter adapter = (SimpleCursorAdapter) parent.getAdapter();
		Cursor item = (Cursor) adapter.getItem(position);
		String columnId = item.getString(item
				.getColumnIndexOrThrow("columnId"));
		int isShow = item
				.getInt(item
						.getColumnIndexOrThrow("isShow"));
		ContentValues values = new ContentValues();
		// Toggles visibility: 0 becomes 1, and any other value becomes 0, so 1→0 and 2→0.
		values.put("isShow", isShow == 0 ? 1 : 0);
		mContext.getContentResolver().update(DQContentProvider.COLUMN_URI,
				values, "columnId = ?",
				new String[] { columnId });

	}

	/**
	 * 父栏目Id
	 */
	private String parentId = "0";

	/**
	 * Returns -1 when parentId is null or empty, and otherwise parses it, so "0" gives 0.
	 */
	public int getClumnId() {
		return TextUtils.isEmpty(parentId) ? -1 : Integer.parseInt(parentId);
	}

	/**
	 * Returns the column chosen by the last left-edge click, and stays null until one happens.
	 */
	public String getDailyClumnId() {
		return classfyId;
	}
}
