/*
 * Adds an expert header to the chat screen. After the base setup, the intent's Expert map fills in
 * the name, introduction, phone and avatar. A GetMapRunnable request keyed by the expert ID then
 * fills the name, phone and introduction again through handler_expert. A phone from either source
 * is copied into chatInfo, where the base SMS and call actions read it.
 */
package com.calvivio.dangqun.activity.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.thread.GetMapRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 与专家对话
 * 
 */
public class ChatWithExpertActivity extends ChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras is used without a null check; a missing Expert entry leaves the header hidden
		// until the network reply arrives.
		@SuppressWarnings("unchecked")
		Map<String, Object> map_expert = (Map<String, Object>) getIntent().getExtras().get("Expert");
		
		
		if (map_expert != null) { // 专家信息显示区
			// Ename and Remark must be present, since toString on a missing key throws; Phone and
			// Epic are checked first.
			tv_name.setText(map_expert.get("Ename").toString()); // 名称
			tv_introduce.setText(map_expert.get("Remark").toString()); // 介绍
			
			if(map_expert.get("Phone")!=null){
				tv_phone.setText(map_expert.get("Phone").toString());
				chatInfo.setPhone(map_expert.get("Phone").toString());
			}
			
			String imageUrl = null;
			if(map_expert.get("Epic") == null){
				imageUrl = "";
			}else{
				imageUrl = map_expert.get("Epic").toString();
			}
			// A drawable returned at once is shown right away; otherwise the callback sets the
			// image when it arrives.
			Drawable draw = ImageLoader.getInstance().loadData(imageUrl, new AsyncLoader.LoadDataCallback<Drawable>() {

				@Override
				public void dataLoaded(String key, Drawable data) {
					iv_expert_img.setImageDrawable(data);
				}
			});
			if(draw != null){
				iv_expert_img.setImageDrawable(draw);
			}

			ExpertInfoView.setVisibility(View.VISIBLE);
		}
		
		// This request is made whether or not the Expert extra was present.
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("EId", chatInfo.getExpertID()));
		GetMapRunnable getExpertHomePageRunnable = new GetMapRunnable(handler_expert, HttpAddress.URL_GetExperpotTalk, postData);
		Thread thread = new Thread(getExpertHomePageRunnable);
		thread.start();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	public void initLoader() {
	}
	
	public Handler handler_expert = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what 0 is handled, with the expert map in obj; here Ename, Phone and Remark
			// must all be present.
			case 0:
				Map<String, Object> map_expert = (Map<String, Object>) msg.obj;
				tv_name.setText(map_expert.get("Ename").toString());
				tv_phone.setText(map_expert.get("Phone").toString());
				tv_introduce.setText(map_expert.get("Remark").toString());
				chatInfo.setPhone(map_expert.get("Phone").toString());
				ExpertInfoView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void send(View v) {
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("发送内容不能为空");
		} else {
			com.calvivio.dangqun.entity.Message message = new com.calvivio.dangqun.entity.Message();
			message.setContent(content);
			// parseInt throws on a null or non-numeric expert ID; sendMessage then sets RUserID
			// again from the same ID.
			message.setRUserID(Integer.parseInt(chatInfo.getExpertID()));
			message.setTypes(0);
			if (TextUtils.isEmpty(getUserID())) {
				return; // 未登录：打开登录界面，输入保留
			}
			sendMessage(message);
			et_content.setText("");
		}
	}
}
