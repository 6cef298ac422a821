/*
 * Loads a book list on a worker thread and sends it as message 0, or message -1 when no data came
 * back.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;

import java.util.Map;

public class OnLineBookRunnable extends BaseRunnable{
	private String typeid;
	private String content;
	private String state;
	private Map<String,Object> data;
	public OnLineBookRunnable(Handler mHandler,String typeid,String state,String content){
		super(mHandler);
		this.typeid=typeid;
		this.content=content;
		this.state=state;
	}
	@Override
	public void run() {
		// State "2" searches by content and "1" loads by typeid; any other state leaves data as it
		// was, which is null on a first run, so message -1 is sent.
		if(state.equals("2")){
			data=HttpHelper.getbooklist1(content);
		}else if(state.equals("1")){
			data=HttpHelper.getbooklist(typeid);
		}
		if(data!=null){
			sendMessage(0, data);
		}else{
			sendMessage(-1, null);
		}
	}

}
