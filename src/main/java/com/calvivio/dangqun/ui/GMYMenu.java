/*
 * Wraps a PopupWindow holding a grid menu built from titles and optional icons. The constructor
 * inflates the layout, picks an adapter with or without images, and wires the click and key
 * listeners. setView must supply the anchor view before showMenu, which places the window at the
 * bottom. The other methods pass settings straight to the wrapped PopupWindow.
 */
package com.calvivio.dangqun.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.MyLog;
import com.calvivio.dangqun.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GMYMenu {
	private PopupWindow menuPanel = null;
	private View parent = null;
	private int pointY = 0;
	private Context context;
	SimpleAdapter mAdapter = null;
	/**
	 * 构造方法，根据布局和触发事件创建菜单
	 * 
	 * @param layoutid
	 * @param clickListener
	 */
	public GMYMenu(Context context,int[] resArray, String[] title,
			AdapterView.OnItemClickListener clickListener,int layoutid,boolean touchable) {
		// When resArray is given it must be at least as long as title, because icons are read by
		// the title's index.
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(layoutid, null);
		GridView grid  = (GridView) menuView.findViewById(R.id.moveMenuChange);
		if (resArray==null) {
			mAdapter = getMenuAdapterNoImage(title);
			grid.setAdapter(mAdapter);
		} else {
			mAdapter = getMenuAdapter(title, resArray);
			grid.setAdapter(mAdapter);
		}
		if (clickListener != null)
			grid.setOnItemClickListener(clickListener);

		// Created focusable so the grid can receive the key events handled below.
		menuPanel = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		menuPanel.setAnimationStyle(android.R.style.Animation_Translucent);
		grid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Menu or Back on key-down closes an open menu and consumes the event. Any other
				// key, a key-up, or a closed menu falls through.
				if (keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						if (menuPanel.isShowing()) {
							menuPanel.dismiss(); // 按菜单键或返回键时关闭菜单
							return true;
						}
				}
				return false;
			}
		});

	}
    public SimpleAdapter getAdapter(){
    	
    	return mAdapter;
    }
	public void setView(View parent){
		this.parent = parent;
	}
	/**
	 * 返回菜单内容
	 * 
	 * @return
	 */
	public GridView getGridView() {
		// The content view is the inflated layout root, so this cast works only when that root is
		// the GridView itself.
		GridView grid = (GridView) menuPanel.getContentView();
		return grid;
	}

	public void setOutsideTouchable(boolean touchable){
		
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		
		menuPanel.setBackgroundDrawable(dw);
	
		menuPanel.setOutsideTouchable(touchable);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener){
		menuPanel.setOnDismissListener(dismissListener);
	}

	public void setFocusable(boolean focusable){
		menuPanel.setFocusable(focusable);
	}

	public void showMenu() {
		// Logs pointY before it is recomputed, so the value shown is the one left by the previous
		// call.
		MyLog.d("book", pointY + "");
		int h = CommonHelper.getScreenSize(context).height();
		// pointY stays at its last value unless the screen is taller than the anchor. In that case
		// the menu is lifted from the bottom by the anchor's height: a 1920 screen with an 1800
		// anchor gives pointY 1800.
		if (h>parent.getHeight()) {
			pointY = parent.getHeight();
		}
		// A menu that is already showing is not shown again.
		if (menuPanel != null && !menuPanel.isShowing()) {
			menuPanel.showAtLocation(parent, Gravity.BOTTOM, 0, pointY);
		}
	}
   
	public void dismiss(){
		if (menuPanel != null && menuPanel.isShowing()) {
			menuPanel.dismiss();
		}
	
	}
	
	public boolean isShowing(){
		
		return menuPanel.isShowing();
		
	}
	private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Each item maps itemImage to the icon at the same index and itemText to the title.
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data, R.layout.menu_move_item,new String[] { "itemImage", "itemText" },new int[] { R.id.item_menu_image, R.id.item_menu_text });
		return simperAdapter;

	}

	
	private SimpleAdapter getMenuAdapterNoImage(String[] menuNameArray) {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data, R.layout.menu_move_noimage_item,new String[] { "itemText" },new int[] { R.id.item_menu_text });
		return simperAdapter;

	}

}
