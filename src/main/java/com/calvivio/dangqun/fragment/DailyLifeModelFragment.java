/*
 * A placeholder page: newInstance attaches the given bundle as arguments, and the view is a
 * TextView built in code that shows the class name, using neither the inflater nor the container.
 */
package com.calvivio.dangqun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.dangzheng.Fragment.BaseFragment;

public class DailyLifeModelFragment extends BaseFragment {

	public static DailyLifeModelFragment newInstance(Bundle bundle){
		DailyLifeModelFragment dlmf = new DailyLifeModelFragment(); 
		dlmf.setArguments(bundle);
		return dlmf;
	}
	
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setText("DailyLifeModelFragment");
		return tv;
	}
}
