/*
 * Registers a new user from a form of name, email and phone plus a province, city and county
 * picked from three chained spinners backed by the local area table. init pre-selects the spinners
 * from the application's stored area, and onItemSelected keeps areaId equal to the id of the most
 * recently chosen row while reloading the lower spinners. The register button validates the form,
 * then runs RegisterRunnable on a new thread. That runnable reports back through mHandler, which
 * on success saves the user to the "userinfo" preferences and closes the activity.
 */
package com.calvivio.dangqun.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.AreaDB;
import com.calvivio.dangqun.thread.RegisterRunnable;
import com.calvivio.dangqun.ui.WarnDialog;
import com.calvivio.dangqun.utils.Util;
import com.calvivio.dangzheng.Fragment.BaseFragment;

public class RegisterFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private EditText et_email, et_username, et_phone;
	private FragmentActivity mContext;
	private String username, phone, email, loaction;
	private Button btn_register, btn_cancel, btn_select;
	private AreaDB db;
	private Cursor pCursor, cCursor, tCusor;
	private LinearLayout ll_sp;
	private Spinner sp_province, sp_city, sp_location, sp_county;
	private String currentP;
	private String currentCity;
	private String currentTown;
	private SimpleCursorAdapter proAdapter,
			cityAdapter, countryAdapter;
	private RegisterRunnable runnable;
	private Area area;
	/**
	 * Fallback area id, used only when the stored area has none; each spinner selection then
	 * overwrites it with the chosen row's areaId.
	 */
	private String areaId = "4201";
	private AreaHolder pah, cah, tah;
	private int mPPosition, mCPosition, mTPosition;
	/**
	 * Set while the first province selection event is still to come, so that event does not reset
	 * the city and county lists that init restored.
	 */
	private boolean first = true;
	private WarnDialog wDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container,
				false);
		ll_sp = (LinearLayout) view.findViewById(R.id.ll_sp);
		et_username = (EditText) view.findViewById(R.id.et_username);
		et_email = (EditText) view.findViewById(R.id.et_email);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		sp_province = (Spinner) view.findViewById(R.id.spinner_province);
		sp_city = (Spinner) view.findViewById(R.id.spinner_city);
		sp_county = (Spinner) view.findViewById(R.id.spinner_town);
		init();
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
		sp_county.setOnItemSelectedListener(this);

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_register = (Button) view.findViewById(R.id.btn_register);
		btn_cancel.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		return view;

	}

	/**
	 * Needs the views from onCreateViewSafe, because it sets adapters and selections on the
	 * spinners. Each level's cursor is queried only when its parent name was found, so cCursor or
	 * tCusor may stay null and leave that spinner empty.
	 */
	private void init() {
		area = ((UIApplication) mContext.getApplication()).getArea();
		currentP = area.getProvince();
		currentCity = area.getCity();
		currentTown = area.getDistrict();
		areaId = area.getAreaId() == null ? areaId : area.getAreaId();

		db = AreaDB.getInstantce(mActivity);
		// Rows with parenId "-1" are the top level, the provinces; lower levels are found by
		// querying parenId with the parent's areaId.
		pCursor = db.query("tb_area", null, "parenId=?",
				new String[] { "-1" }, null);
		proAdapter = new SimpleCursorAdapter(mContext,
				R.layout.simple_spinner_edittext, pCursor,
				new String[] { "areaName" }, new int[] { android.R.id.text1 },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pah = initSelectPosition(pCursor, area.getProvince());
		if (pah != null) {
			cCursor = db.query("tb_area", null, "parenId=?",
					new String[] { pah.cid }, null);
			cah = initSelectPosition(cCursor, area.getCity());
			if (cah != null) {
				tCusor = db.query("tb_area", null, "parenId=?",
						new String[] { cah.cid }, null);
				tah = initSelectPosition(tCusor, area.getDistrict());

			}
		}
		cityAdapter = new SimpleCursorAdapter(mContext,
				R.layout.simple_spinner_edittext, cCursor,
				new String[] { "areaName" }, new int[] { android.R.id.text1 },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryAdapter = new SimpleCursorAdapter(mContext,
				R.layout.simple_spinner_edittext, tCusor,
				new String[] { "areaName" }, new int[] { android.R.id.text1 },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		countryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(proAdapter);
		sp_city.setAdapter(cityAdapter);
		sp_county.setAdapter(countryAdapter);
		if(pah!=null){
			sp_province.setSelection(pah.position);
		}
		if(cah!=null){
			sp_city.setSelection(cah.position);
		}
		if(tah!=null){
			sp_county.setSelection(tah.position);
		}
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first failure, e.g. an empty name
	 * hides a bad email. It also stores the trimmed-free field text in the fields that onClick and
	 * saveUserinfo read.
	 */
	private boolean validFrom() {

		boolean result = true;
		username = et_username.getText().toString();
		email = et_email.getText().toString();
		phone = et_phone.getText().toString();

		if (TextUtils.isEmpty(username)) {
			result = false;
			showToast("用户名不能为空");
		} else if (TextUtils.isEmpty(email)) {
			result = false;
			showToast("邮箱不能为空");
		} else if (!Util.isValidEmail(email)) {
			result = false;
			showToast("邮箱格式不正确");
		} else if (TextUtils.isEmpty(phone)) {
			result = false;
			showToast("电话号码不能为空");
		} else if (!Util.isMobile(phone)) {
			result = false;
			showToast("手机号码不合法");
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			if (validFrom()) {
				// Stops any earlier registration still running before a second click starts
				// another one.
				if (runnable != null) {
					runnable.stop();
				}
				runnable = new RegisterRunnable(mHandler, mContext,
						CommonHelper.getMidNotSecret(mContext), username,
						phone, email, areaId);
				this.showProgress();
				new Thread(runnable).start();
			}
			break;
		case R.id.btn_cancel:

			cancle();
			break;

		}
	}

	/**
	 * Runs on the UI thread with the runnable's result: what 0 means success, and what -1 carries
	 * an error text in obj. The progress shown in onClick is hidden for every message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			// 注册成功
			case 0:
				showToast("注册成功");
				saveUserinfo();
				mContext.finish();
				break;
			// 错误码
			case -1:
				showToast(msg.obj.toString());
				break;

			}
		};
	};

	public void cancle() {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage("你确定退出正在编辑的页面么！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mContext.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Marks the new user as logged in but not remembered, and stores areaId as "location". commit
	 * writes synchronously before the activity finishes.
	 */
	public void saveUserinfo() {
		SharedPreferences sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The user is marked as logged in but not remembered, so no password is kept.
		edit.putString("username", username);
		edit.remove("pwd");
		edit.putString("email", email);
		edit.putBoolean("isLogin", true);
		edit.putBoolean("isRemember", false);
		edit.putString("location", areaId);
		edit.commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Casting the row view to TextView relies on the item layout's root being a TextView.
		String value = ((TextView) view).getText().toString();
		switch (parent.getId()) {
		case R.id.spinner_province:
			Spinner sp_province = (Spinner) parent;
			sp_province.setPrompt("请选择省份");
			currentP = value;
			// The row is read from the cursor at the same position, because the adapter and this
			// cursor share row order.
			if (pCursor != null && pCursor.moveToPosition(position)) {
				areaId = pCursor.getString(pCursor
						.getColumnIndexOrThrow("areaId"));
			}
			// The first province event comes from the initial selection, not the user, so it only
			// records the area id.
			if (first) {
				first = false;
			} else {
				showCityTown();
			}
			break;
		case R.id.spinner_city:
			Spinner spinner_city = (Spinner) parent;
			spinner_city.setPrompt("请选择城市");
			currentCity = value;
			// After a city is picked, areaId holds the city id, and linkageRefreshData loads the
			// counties whose parenId equals it.
			if (cCursor != null && cCursor.moveToPosition(position)) {
				areaId = cCursor.getString(cCursor.getColumnIndexOrThrow("areaId"));
			}
			linkageRefreshData();
			break;
		case R.id.spinner_town:
			Spinner spinner_county = (Spinner) parent;
			spinner_county.setPrompt("请选择区/县");
			currentTown = value;
			if (tCusor != null && tCusor.moveToPosition(position)) {
				areaId = tCusor.getString(tCusor
						.getColumnIndexOrThrow("areaId"));
			}
			break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Called only after a user-made province change. City and county stay usable only when the
	 * chosen province's areaId parses to 42, in which case the city list is reloaded for that id.
	 * For any other province both lower spinners are disabled, emptied and their names cleared.
	 */
	private void showCityTown() {

		if (areaId != null && 42 == Integer.parseInt(areaId)) {

			sp_city.setEnabled(true);
			sp_county.setEnabled(true);

			if (db == null) {
				db = AreaDB.getInstantce(mContext);
			}
			cCursor = db.query("tb_area", null, "parenId=?",
					new String[] { areaId }, null);
			// changeCursor closes the cursor it replaces, so the old cCursor is not leaked.
			cityAdapter.changeCursor(cCursor);
			cityAdapter.notifyDataSetChanged();
		} else {
			sp_city.setEnabled(false);
			sp_county.setEnabled(false);
			cityAdapter.changeCursor(null);
			cityAdapter.notifyDataSetChanged();
			countryAdapter.changeCursor(null);
			countryAdapter.notifyDataSetChanged();
			currentCity = null;
			currentTown = null;
		}
	}

	/**
	 * Reloads the county spinner with the children of areaId. The length check lets a
	 * four-character id such as "4201" through but skips shorter ones.
	 */
	private void linkageRefreshData() {

		if (areaId != null && 4 <= areaId.length()) {
			if (db == null) {
				db = AreaDB.getInstantce(mContext);
			}
			tCusor = db.query("tb_area", null, "parenId=? ",
					new String[] { areaId }, null);
			countryAdapter.changeCursor(tCusor);
			countryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closes the database and whichever of the three cursors were created; any may be null when a
	 * level was never loaded.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (pCursor != null)
			pCursor.close();
		if (cCursor != null)
			cCursor.close();
		if (tCusor != null)
			tCusor.close();
	}

	/**
	 * Selects the spinner row whose name matches the stored area, picking the level from the row's
	 * parenId: "-1" for province, a two-character parent for city, otherwise county. After a match
	 * it removes itself from that adapter so the selection happens once. It always returns false,
	 * so the adapter still binds the text itself.
	 */
	class AreaBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			String value = cursor.getString(cursor
					.getColumnIndexOrThrow("areaName"));
			String pid = cursor.getString(cursor
					.getColumnIndexOrThrow("parenId"));
			if (!TextUtils.isEmpty(pid)) {

				if ("-1".equals(pid)) {
					if (!TextUtils.isEmpty(area.getProvince())
							&& area.getProvince().equals(value)) {
						sp_province.setSelection(columnIndex);
						proAdapter.setViewBinder(null);
					}
				} else {
					if (pid.length() == 2) {
						if (!TextUtils.isEmpty(area.getCity())
								&& area.getCity().equals(value)) {
							sp_city.setSelection(columnIndex);
							cityAdapter.setViewBinder(null);
						}
					} else {
						if (!TextUtils.isEmpty(area.getDistrict())
								&& area.getDistrict().equals(value)) {
							sp_county.setSelection(columnIndex);
							countryAdapter.setViewBinder(null);
						}
					}
				}
				return false;
			}
			return false;
		}

	}

	/**
	 * Finds the row whose area name equals the given location.
	 *
	 * @param cursor
	 *            area rows to search
	 * @param location
	 *            area name to look for
	 * @return the matching row's position and area id, or null if none matches
	 */
	private AreaHolder initSelectPosition(Cursor cursor, String location) {

		// Scans from the cursor's current position to its end, so a fresh cursor is searched
		// fully. When several names match, the last one wins, and the cursor is left past its last
		// row.
		AreaHolder ah = null;
		if (!TextUtils.isEmpty(location)) {
			while (cursor.moveToNext()) {
				String a = cursor.getString(cursor
						.getColumnIndexOrThrow("areaName"));
				if (a.equals(location)) {
					ah = new AreaHolder();
					ah.position = cursor.getPosition();
					ah.cid = cursor.getString(cursor
							.getColumnIndexOrThrow("areaId"));
				}
			}
		}
		return ah;
	}

	/**
	 * Position of a matched row in its cursor, for setSelection, and its areaId, used as the
	 * parenId of the next level's query.
	 */
	class AreaHolder {

		String cid;
		int position;
	}

}
