/*
 * Uses the base chat screen unchanged, only overriding initLoader with another empty body.
 */
package com.calvivio.dangqun.activity.chat;

import android.os.Bundle;

/**
 * 栏目内对话
 *
 */
public class ChatWithIndustryActivity extends ChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLoader() {
	}
}
