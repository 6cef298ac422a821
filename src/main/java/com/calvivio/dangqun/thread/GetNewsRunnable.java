package com.calvivio.dangqun.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;

import java.util.List;
import java.util.Map;

public class GetNewsRunnable extends BaseRunnable{

	private String CateName;
	private int MoveF;
	private List<Map<String,Object>> list;
	public GetNewsRunnable(Handler mHandler,String CateName,int MoveF,List<Map<String,Object>> list) {
		super(mHandler);
		this.CateName = CateName;
		this.MoveF = MoveF;
		this.list = list;
	}

	@Override
	public void run() {
	}

}
