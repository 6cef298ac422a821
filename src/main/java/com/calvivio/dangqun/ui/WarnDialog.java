/*
 * Shows the wrap_dialog_layout content with the default dialog theme; it binds no views and sets
 * no listeners.
 */
package com.calvivio.dangqun.ui;

import android.app.Dialog;
import android.content.Context;

import com.calvivio.dangqun.R;

/**
 * Warning dialog with a left and a right button (wrap_dialog_layout).
 */
public class WarnDialog extends Dialog {

	public WarnDialog(Context context) {
		super(context);
		setContentView(R.layout.wrap_dialog_layout);
	}
}
