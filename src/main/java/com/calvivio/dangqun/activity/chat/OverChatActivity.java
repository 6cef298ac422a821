/*
 * Builds the closed-chat screen: a fragment layout with a back header. The QuestionID intent extra
 * is passed in a Bundle to a new ChatOverListFragment.
 */
package com.calvivio.dangqun.activity.chat;

import android.os.Bundle;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.fragment.ChatOverListFragment;
import com.calvivio.dangzheng.UIBaseActivity00001;

public class OverChatActivity extends UIBaseActivity00001 {
	public String QuestionID;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		initHeadWithBack("专家服务", R.color.head_bg);
		// Null when the intent has no such extra; it is passed on unchanged.
		QuestionID = getIntent().getStringExtra("QuestionID");
		Bundle bundle = new Bundle();
		bundle.putString("QuestionID", QuestionID);
		initFragment(ChatOverListFragment.getInstance(bundle));
	}
}
