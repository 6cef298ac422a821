// Stand-in for the outside library's row-of-images gallery: a GridView (adapter and item clicks are
// all the app uses; the same layout id is also read as a GridView elsewhere).
package com.olive.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGalleryByLinearlayout extends GridView {
	public CustomGalleryByLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
