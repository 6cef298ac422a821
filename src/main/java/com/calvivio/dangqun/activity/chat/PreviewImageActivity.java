/*
 * Shows the image named by the "content" intent extra in a single ImageView filling the screen.
 * The activity itself is the load callback, so a picture that is not returned at once is set in
 * dataLoaded.
 */
package com.calvivio.dangqun.activity.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangzheng.UIBaseActivity;

public class PreviewImageActivity extends UIBaseActivity implements AsyncLoader.LoadDataCallback<Drawable>{
	public ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		setContentView(imageView);
		String content = getIntent().getStringExtra("content");
		Drawable d = ImageLoader.getInstance().loadData(content, this, 200);
		if(d!=null){
			imageView.setImageDrawable(d);
		}
		
	}
	@Override
	public void dataLoaded(String key, Drawable value) {
		imageView.setImageDrawable(value);
	}
	
	
}
