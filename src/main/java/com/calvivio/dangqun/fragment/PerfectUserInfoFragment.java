/*
 * Lets the user pick a province, city and district from the local tb_area table in three linked
 * spinners, then posts the chosen area id to the server. init reads the stored area from the
 * application and walks the province, city and district cursors to preselect the stored names.
 * Each spinner selection overwrites the shared areaId with its row's id, so the latest selection
 * is what gets sent. Province changes rebuild or clear the lower levels through showCityTown, and
 * city changes rebuild districts through linkageRefreshData. A successful post saves areaId to
 * preferences and finishes the host activity, and onDestroy closes the database and cursors.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.CommonActivity;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.AreaDB;
import com.calvivio.dangqun.thread.PerfectUserInfoRunnable;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*用户未填写过区域所用的fragment*/
public class PerfectUserInfoFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	private FragmentActivity mContext;
	private LinearLayout ll_sp,ll_city,ll_county;
	private Spinner sp_province,sp_city,sp_county;
	private SimpleCursorAdapter proAdapter,cityAdapter,countryAdapter;
	private Button btn_cancel,btn_register;
	private String loaction;
	private String email;
	private String phone;
	private String username;
	private String currentP;
	private String currentCity;           //当前所选城市- -
	private String currentTown;
	/**
	 * Fallback id kept when the stored area has none; any spinner selection replaces it, and this
	 * is the value posted and saved.
	 */
	private String areaId="4201";
	private int mPPosition;
	private int mCPosition;
	private int mTPosition;
	/**
	 * Cursors behind the three adapters; cCursor and tCusor stay null when init finds no stored
	 * province or city. changeCursor closes the cursor it replaces, so onDestroy only has to close
	 * the current ones.
	 */
	private Cursor pCursor,cCursor,tCusor;
	private ImageView img_county_line,img_city_line;
	private AreaDB db;
	private PerfectUserInfoRunnable runnable;
	/**
	 * Results of initSelectPosition for each level, null when the stored name was empty or not
	 * found.
	 */
	private AreaHolder pah,cah,tah;
	private Area area;
	private UIApplication app;
	
	/**
	 * Per instance: only the first province selection event of each screen skips showCityTown,
	 * which keeps the city and county lists restored by init; every later province change rebuilds
	 * them.
	 */
	private boolean initFlag=true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a CommonActivity running under UIApplication; both casts throw
		// ClassCastException otherwise.
		mContext = getActivity();
		app = ((UIApplication)mContext.getApplication());
		((CommonActivity)mContext).getHeadView().setLeftVisibility(View.GONE);
	}
	
	
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_perfect_userinfo, container, false);
		ll_sp = (LinearLayout) view.findViewById(R.id.ll_sp);
		ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
		ll_county = (LinearLayout) view.findViewById(R.id.ll_county);
		img_county_line = (ImageView) view.findViewById(R.id.img_county_line);
		img_city_line = (ImageView) view.findViewById(R.id.img_city_line);
			//选择框
		sp_province = (Spinner) view.findViewById(R.id.spinner_province);
		sp_city = (Spinner) view.findViewById(R.id.spinner_city);
		sp_county = (Spinner) view.findViewById(R.id.spinner_town);
		
			//查询数据库，给每个spinner 设置适配器和初始选择项
		init();
		
		// Registered after init has set adapters and selections; the spinners still report their
		// selection once laid out, and that first province event is the one initFlag skips.
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
		sp_county.setOnItemSelectedListener(this);
		
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);//退出
		btn_register = (Button) view.findViewById(R.id.btn_register);//完成
		btn_cancel.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		
		return view;
	}

	private void init(){
		// getArea must not return null here, but its names may be empty, in which case that level
		// is left unselected.
		area = ((UIApplication)mContext.getApplication()).getArea();
		currentP = area.getProvince();
		currentCity = area.getCity();
		currentTown = area.getDistrict();
		areaId = area.getAreaId()!=null?area.getAreaId():areaId;
		db = AreaDB.getInstantce(mActivity);
		pCursor = db.query("tb_area", null, "parenId=?", new String[]{"-1"}, null);
		// The flag registers a content observer on the cursor. parenId "-1" marks top-level rows, so
		// this list holds the provinces.
		proAdapter = new SimpleCursorAdapter(mContext,R.layout.simple_spinner_edittext,pCursor,new String[]{"areaName"}, new int[]{android.R.id.text1},SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The lookups cascade: cities are queried only if the stored province was found, districts
		// only if the stored city was found. A province matched with areaId "42" gives a city
		// query on parenId "42", and so on.
		pah = initSelectPosition(pCursor, area.getProvince());
		if(pah!=null){
			cCursor = db.query("tb_area", null, "parenId=?", new String[]{pah.cid}, null);
			cah = initSelectPosition(cCursor, area.getCity());
			if(cah!=null){
				tCusor = db.query("tb_area", null, "parenId=?", new String[]{cah.cid}, null);
				tah = initSelectPosition(tCusor, area.getDistrict());
			}
		}
		
		// With a null cursor the adapter is simply empty, so a missing stored province leaves the
		// city and district spinners blank.
		cityAdapter = new SimpleCursorAdapter(mContext, R.layout.simple_spinner_edittext, cCursor, new String[]{"areaName"}, new int[]{android.R.id.text1},SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		countryAdapter = new SimpleCursorAdapter(mContext, R.layout.simple_spinner_edittext, tCusor, new String[]{"areaName"}, new int[]{android.R.id.text1},SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		sp_province.setAdapter(proAdapter);
		sp_city.setAdapter(cityAdapter);
		sp_county.setAdapter(countryAdapter);
		
		if(pah!=null)
			sp_province.setSelection(pah.position);
		if(cah!=null)
			sp_city.setSelection(cah.position);
		if(tah!=null)
			sp_county.setSelection(tah.position);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_register:             //----更新区域----
			//更新个人区域
			if(runnable!=null)
				runnable.stop();
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			// Needs a logged-in user; the body carries UserID and whatever areaId the last
			// selection set.
			postData.add(new BasicNameValuePair("UserID", app.getLoginUser().getUserID()));
			postData.add(new BasicNameValuePair("AreaID", areaId));
			runnable = new PerfectUserInfoRunnable(mHandler, postData, "http://area-service.example:89/EditAreaIDbyUserid.aspx");
			
			// Progress is shown before the thread starts, and mHandler hides it for every message
			// it receives.
			showProgress();
			new Thread(runnable).start();
			break;
		case R.id.btn_cancel:             //----退出----
			cancle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment. what -1 shows msg.obj as a
	 * toast; what 0 saves the area and closes the activity; other values only hide the progress.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case -1:
				showToast(msg.obj.toString());
				break;
			case 0:
				showToast("完善个人资料成功！");
				//重设地区
				saveUserinfo();
				mContext.finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Confirming quits the whole process: the analytics session is closed first, then the
	 * application's exit, then System.exit(0). Cancelling only dismisses the dialog.
	 */
	public void cancle(){
		AlertDialog dialog = new AlertDialog.Builder(mContext)
		.setTitle("提示")
		.setMessage("你确定退出正在编辑的页面么！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onKillProcess(mContext);
				app.exit();
				System.exit(0);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	public void saveUserinfo(){
		// Writes the same areaId under both "location" and "areaId"; commit writes synchronously.
		SharedPreferences sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("location", areaId);
		edit.putString("areaId", areaId);
		edit.commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		String temp;
		// view is null when the spinner has not laid out its selected item yet, so the name is
		// read from the adapter's cursor row instead.
		if(view!=null){
			temp = ((TextView)view).getText().toString();
		}else{
			Cursor cc = (Cursor) parent.getAdapter().getItem(position);
			temp = cc.getString(cc.getColumnIndex("areaName"));
		}
		
		switch (parent.getId()) {
		case R.id.spinner_province:
			((Spinner)parent).setPrompt("请选择省份");
			currentP = temp;
			// An out-of-range position makes moveToPosition return false and leaves areaId at its
			// previous value.
			if(pCursor!=null&&pCursor.moveToPosition(position)){
				areaId = pCursor.getString(pCursor.getColumnIndexOrThrow("areaId"));
			}
			if(!initFlag){
				showCityTown();
			}
			initFlag=false;
			break;
		case R.id.spinner_city:
			((Spinner)parent).setPrompt("请选择城市");
			currentCity = temp;
			if(cCursor!=null&&cCursor.moveToPosition(position)){
				areaId = cCursor.getString(cCursor.getColumnIndexOrThrow("areaId"));
			}
			linkageRefreshData();
			break;
		case R.id.spinner_town:
			((Spinner)parent).setPrompt("请选择区/县");
			currentTown = temp;
			if(tCusor != null && tCusor.moveToPosition(position)){
				areaId = tCusor.getString(tCusor.getColumnIndexOrThrow("areaId"));
			}
			break;
		default:
			break;
		}
	
	
	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/*省份选择变化后调用：编号为42的省份显示并刷新市级列表，否则清空并隐藏市、区/县*/
	private void showCityTown(){
		// parseInt throws NumberFormatException on a non-numeric id. Only a province whose id is
		// 42 gets a city list; any other province clears both lower levels.
		if(areaId!=null&&42==Integer.parseInt(areaId)){
			sp_city.setEnabled(true);
			sp_county.setEnabled(true);
			showCityView();

			if(db==null){
				db = AreaDB.getInstantce(mContext);
			}
			//设置市的适配器
			cCursor = db.query("tb_area", null, "parenId=?", new String[]{areaId}, null);
			cityAdapter.changeCursor(cCursor);
			cityAdapter.notifyDataSetChanged();
		}else{
			sp_city.setEnabled(false);
			sp_county.setEnabled(false);
			// Clearing the lists also nulls the current city and town names, while areaId stays at
			// the province's id.
			cityAdapter.changeCursor(null);
			cityAdapter.notifyDataSetChanged();
			countryAdapter.changeCursor(null);
			countryAdapter.notifyDataSetChanged();
			currentCity = null;
			currentTown = null;
			hideCityView();
			hideCountryView();
		}
	}
	
	/**
	 * 所选区域编号不少于4位时刷新区/县数据.
	 * */
	private void linkageRefreshData(){
		// Called on city selection, so areaId is the city's id: "4201" (length 4) queries
		// districts with parenId "4201" and shows them, while an id shorter than 4 leaves the
		// district list untouched.
		if(areaId!=null&&4<=areaId.length()){ 
			if(db==null){
				db = AreaDB.getInstantce(mContext);
			}
			showCountryView();
			tCusor = db.query("tb_area", null, "parenId=? ", new String[]{areaId}, null);
			countryAdapter.changeCursor(tCusor);
			countryAdapter.notifyDataSetChanged();
			//点击某些没有四级数据的时候隐藏地级
			if(6==areaId.length()){
				hideCountryView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the cursors still held are closed here; earlier ones were closed when changeCursor
		// replaced them.
		if(db!=null){
			db.close();
		}
		if(pCursor!=null){
			pCursor.close();
		}
		if(cCursor!=null){
			cCursor.close();
		}
		if(tCusor!=null){
			tCusor.close();
		}
	}
	
	
	/**
	 * Per bound row, checks the row's name against the stored area at the level given by parenId:
	 * "-1" for province, a two-character parent for city, anything else for district. On a match
	 * it calls that spinner's setSelection and removes itself from the adapter, so the check stops
	 * after the first hit. Returning false lets the adapter still bind the text itself.
	 */
	class AreaBinder implements SimpleCursorAdapter.ViewBinder{
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			String name = cursor.getString(cursor.getColumnIndexOrThrow("areaName"));
			String pid = cursor.getString(cursor.getColumnIndexOrThrow("parenId"));
			
			if(!TextUtils.isEmpty(pid)){
			
				if("-1".equals(pid)){   //省级
					if(!TextUtils.isEmpty(area.getProvince())&&area.getProvince().equals(name)){
						sp_province.setSelection(columnIndex);
						proAdapter.setViewBinder(null);
					}
				}else if(pid.length() == 2){
					if(!TextUtils.isEmpty(area.getCity()) && area.getCity().equals(name)){
						sp_city.setSelection(columnIndex);
						cityAdapter.setViewBinder(null);
					}
				}else{
					if(!TextUtils.isEmpty(area.getDistrict()) && area.getDistrict().equals(name)){
						sp_county.setSelection(columnIndex);
						countryAdapter.setViewBinder(null);
					}
				}
			}
			return false;
		}
	}
	
	class AreaHolder{
		String cid;
		int position;
	}
	
	/**
	 * Scans from the cursor's current position to its end, so it expects a fresh cursor; rows
	 * before the current position are skipped. If several rows share the name, the last one wins.
	 * An empty or null name returns null without moving the cursor; otherwise the cursor is left
	 * past its last row.
	 */
	private AreaHolder initSelectPosition(Cursor cursor,String location){
		AreaHolder holder = null;
		if(!TextUtils.isEmpty(location)){
			while(cursor.moveToNext()){
				String name = cursor.getString(cursor.getColumnIndexOrThrow("areaName"));
				if(name.equals(location)){
					holder = new AreaHolder();
					holder.position = cursor.getPosition();
					holder.cid = cursor.getString(cursor.getColumnIndexOrThrow("areaId"));
				}
			}
		}
		return holder;
	}
	
	/**
	 * Each row and its divider line are hidden or shown together.
	 */
	private void hideCityView(){
		ll_city.setVisibility(View.GONE);
		img_city_line.setVisibility(View.GONE);
	}
	
	private void showCityView(){
		ll_city.setVisibility(View.VISIBLE);
		img_city_line.setVisibility(View.VISIBLE);
	}
	private void hideCountryView(){
		ll_county.setVisibility(View.GONE);
		img_county_line.setVisibility(View.GONE);
	}
	
	private void showCountryView(){
		ll_county.setVisibility(View.VISIBLE);
		img_county_line.setVisibility(View.VISIBLE);
	}
	
}
