/*
 * Shows a translucent popup grid of child columns, one checkbox each, for switching a column's
 * visibility. A loader queries the column table and feeds the rows to the adapter, and the binder
 * ticks a box when isShow is 1. A click flips isShow directly in the database and keeps the new
 * value on the checkbox tag. notifyUpdate later broadcasts a single change notification if any
 * click happened.
 */
package com.calvivio.dangqun.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.utils.UIHelper;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;

import java.util.Random;

@SuppressLint("InflateParams")
public class ColumnAjustPopWindow extends PopupWindow implements  AdapterView.OnItemClickListener  {
	private FragmentActivity mActivity;
	private View panel;
	public EditText content;
	public TextView beginDate;
	public TextView endDate;
	private GridView gridView;
	private SimpleCursorAdapter adapter;
	private String columnId;
	public ColumnAjustPopWindow(FragmentActivity context ,String columnId,
			AdapterView.OnItemClickListener itemsOnClick,int height) {
		super(context);
		mActivity = context;
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.columnId = columnId;
		panel = inflater.inflate(R.layout.grid, null);
		// onCreateLoader does not touch adapter; adapter is only used once a load finishes or
		// resets, after the constructor has assigned it.
		initLoader();
		gridView = (GridView) panel.findViewById(R.id.grid_full);
		adapter = new SimpleCursorAdapter( context, 
					R.layout.column_add_item, 
					null,
					new String[] {"columnName"},
					new int[]{ R.id.cb_column_add},
					CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		adapter.setViewBinder(new columnBinder());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		
		// 设置弹出窗体的View
		this.setContentView(panel);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Popup height is the screen height minus the passed height minus 48dp, e.g. 1920 − 200 −
		// 144 = 1576 pixels at a 3x density.
		this.setHeight(UIHelper.getScreenH(mActivity)-height-CommonHelper.dip2px(mActivity, 48));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xa7000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	/**
	 * content, beginDate and endDate are public and are not assigned in this class, so the caller
	 * must set them before this is called.
	 */
	public Bundle obtainFormData(){
		Bundle bundle = new Bundle();
		bundle.putString("beginDate", beginDate.getText().toString());
		bundle.putString("endDate", endDate.getText().toString());
		bundle.putString("content", content.getText().toString());
		return bundle;
		
	}
	private void initLoader(){
		// The random id keeps a new popup from normally reusing an earlier popup's loader. Halving
		// both random ints before adding keeps the sum in int range: two values near 2^31 become
		// about 2^30 each.
		mActivity.getSupportLoaderManager().initLoader(new Random().nextInt()/2 + new Random().nextInt()/2,
				null, new LoaderManager.LoaderCallbacks<Cursor>() {

					@Override
					public Loader<Cursor> onCreateLoader(int id, Bundle args) {

						// Selects the children of columnId, leaves out rows whose isShow is 2, and
						// orders them by columnId.
						CursorLoader loader = new CursorLoader(mActivity,DZContentProvider.COLUMN_URI,null, "parentId =? and isShow <> ?", new String[]{columnId,2 + ""}, " columnId asc");
						
						return loader;
					}

					@Override
					public void onLoadFinished(Loader<Cursor> loader,Cursor cursor) {
						UIHelper.log("count:"+cursor.getCount());
						adapter.swapCursor(cursor);
						adapter.notifyDataSetChanged();

					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
						adapter.swapCursor(null);

					}

				});
	}
	private int isShow = -1;
	private boolean state;
	/**
	 * Returning false lets the adapter still bind columnName as the checkbox text after the check
	 * state has been set here.
	 */
	class columnBinder implements SimpleCursorAdapter.ViewBinder{
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				
			if(R.id.cb_column_add == view.getId()){
				int isShow = cursor.getInt(cursor.getColumnIndexOrThrow("isShow"));
				if(1 == isShow){
					((CheckBox)view).setChecked(true);
				}else{
					((CheckBox)view).setChecked(false);
				}
				
			}
			return false;
		}
	}
	
	/**
	 * 切换栏目的显示状态并写入数据库
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Relies on the checkbox being the first child of the item layout.
		CheckBox cb  = (CheckBox)((ViewGroup)view).getChildAt(0);
		Cursor cursor = (Cursor) adapter.getItem(position);
		String columnId = cursor.getString(cursor.getColumnIndexOrThrow("columnId"));
		
		
		// An earlier click stores its result in the tag. Reading the tag first keeps repeated
		// clicks toggling correctly, because this method does not reload the cursor.
		if(cb.getTag() == null){
			isShow = cursor.getInt(cursor.getColumnIndexOrThrow("isShow"));
		}
		else{
			isShow = (Integer)cb.getTag();
		}
		ContentValues value = new ContentValues();
		// Only 0 becomes 1; any other value, e.g. 1 or -1, becomes 0.
		if( isShow == 0){
			value.put("isShow", 1);
			isShow = 1;
		}
	    else {
		value.put("isShow", 0);
		isShow = 0;
		
	    }
		// Tells notifyUpdate there is a change to report.
		state = true;
		BusinessDataBase db = BusinessDataBase.getInstance(mActivity);
		db.update(BusinessDataBase.ColumnTableName, value,"columnId = ?", new String[]{columnId});
		db.close();
		
		if(1 == isShow){
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		cb.setTag(isShow);
	}
	/**
	 * Sends one notification on the DQContentProvider column Uri if a click has written since the
	 * last call, then clears the flag. Repeated calls therefore notify only once.
	 */
	public void notifyUpdate(){
		if(state){
			mActivity.getContentResolver().notifyChange(DQContentProvider.COLUMN_URI, null);
			state = false;
		}
	}
}
