/*
 * Thin subclass of ECFSimpleMultiColumnAdapter that forwards its constructor arguments unchanged.
 * Two constructors differ only by the bgColors array. addListener is overridden with an empty
 * body, so no per-cell listeners are attached.
 */
package com.calvivio.dangqun.adpter;

import android.content.Context;
import android.view.View;

import com.olive.commonframework.view.adapter.ECFSimpleMultiColumnAdapter;

import java.util.List;
import java.util.Map;

public class AddMultiBookAdapter extends ECFSimpleMultiColumnAdapter {
	
	public AddMultiBookAdapter(Context context,
			List<Map<String, Object>> objects, int textViewResourceId,
			String[] from, int[] to, String cachePath, int colcount,
			int ctrlcount) {
		
		super(context, objects, textViewResourceId, from, to, cachePath, colcount, ctrlcount);
		
	}
	
	public AddMultiBookAdapter(Context context,
			List<Map<String, Object>> objects, int textViewResourceId,
			String[] from, int[] to, int[] bgColors, String cachePath, int colcount,
			int ctrlcount) {
		
		super(context, objects, textViewResourceId, from, to, bgColors, cachePath, colcount, ctrlcount);
		
	}

	/**
	 * Empty on purpose, leaving every cell without click handling.
	 */
	@Override
	public void addListener(View convertView, Object data, int group) {
		
	}
	
	

}
