// Stand-in for the outside library's page-dot indicator view; the app only shows or hides it (and
// never creates one), so it draws nothing.
package com.olive.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TipPointView extends View {
	public TipPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
