/*
 * Two-button prompt whose views are bound in the constructor, so its setters work right after
 * construction, before or after show.
 */
package com.calvivio.dangqun.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivio.dangqun.R;

/**
 * Prompt with a title, a text and an ok and a cancel button.
 */
public class MyDialog extends Dialog {
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_ok;
	private Button btn_cancel;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.my_dialog_layout);
		tv_content = (TextView) findViewById(R.id.contentTextView);
		tv_title = (TextView) findViewById(R.id.tv_tip);
		// The ok button is the layout's btn_exit and cancel is btn_cancell; tv_tip holds the
		// title.
		btn_ok = (Button) findViewById(R.id.btn_exit);
		btn_cancel = (Button) findViewById(R.id.btn_cancell);
	}

	public void setTitleText(String title) {
		tv_title.setText(title);
	}

	public void setText(String text) {
		tv_content.setText(text);
	}

	public void setBtnText(String ok, String cancel) {
		btn_ok.setText(ok);
		btn_cancel.setText(cancel);
	}

	/**
	 * The class never dismisses itself, so the listeners passed here decide what each button does.
	 */
	public void setBtnOnClick(View.OnClickListener ok, View.OnClickListener cancel) {
		btn_ok.setOnClickListener(ok);
		btn_cancel.setOnClickListener(cancel);
	}
}
