/*
 * Binds the title and content text views of a SimpleAdapter row. Values ending in .amr show a
 * fixed voice label, values ending in .jpg or .png show a fixed picture label, and all other
 * values show as given. It returns true only for those two view ids, so SimpleAdapter binds every
 * other view itself.
 */
package com.calvivio.dangqun.adpter;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calvivio.dangqun.R;

public class MsgListViewBinder implements SimpleAdapter.ViewBinder {

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean flagHandled = false;

		if (view.getId() == R.id.tv_title) {
			// endsWith is case sensitive, so "a.JPG" is shown as plain text.
			if (textRepresentation.endsWith(".amr")) {
				((TextView) view).setText("语音信息");
			} else if (textRepresentation.endsWith(".jpg") || textRepresentation.endsWith(".png")) {
				((TextView) view).setText("图片信息");
			} else {
				((TextView) view).setText(textRepresentation);
			}

			flagHandled = true;
		} else if (view.getId() == R.id.tv_content) {
			if (textRepresentation.endsWith(".amr")) {
				((TextView) view).setText("语音信息");
			} else if (textRepresentation.endsWith(".jpg") || textRepresentation.endsWith(".png")) {
				((TextView) view).setText("图片信息");
			} else {
				((TextView) view).setText(textRepresentation);
			}

			flagHandled = true;
		}

		return flagHandled;
	}
}
