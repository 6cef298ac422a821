/*
 * Shows a two-button dialog for a News item passed in the "news" extra. The first button opens
 * testActivity with the same item; the second only closes. Either button dismisses the dialog and
 * finishes the activity, so the activity lasts only as long as its dialog.
 */
package com.calvivio.dangqun.receives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.testActivity;
import com.calvivio.dangqun.entity.News;
import com.calvivio.dangqun.ui.MyDialog;
import com.calvivio.dangzheng.uitls.Settings;

public class SDialogActivity extends Activity {
	int position;
	private int Id = 0;
    private News news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there is no "news" entry, news stays null. The getArtName call in showMyDialog then
		// throws, and its catch block finishes the activity.
		news = (News) getIntent().getExtras().get("news");
		showMyDialog();
	}

	private void showMyDialog() {
		try {
			String title = Settings.getInstance().APP_NAME;
			final MyDialog myDialog = new MyDialog(this, R.style.MyDialog);
			myDialog.show();
			myDialog.setTitleText(title);

			myDialog.setText(news.getArtName());

			myDialog.setBtnText("现在查看", "以后再说");
			myDialog.setBtnOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null check mirrors the one in the catch path: without an item, the first
					// button only closes.
					if(news != null)
					{
						Intent intent1 = new Intent(getApplicationContext() , testActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("news", news);
						intent1.putExtras(bundle);
						startActivity(intent1);	
					}
					myDialog.dismiss();
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					finish();
				}
			});

		} catch (Exception e) {
			// Any exception while building the dialog is printed with an "sd:error:" prefix, and
			// the activity is closed.
			System.out.println("sd:error:" + e.getMessage());
			finish();
		}

	}

}
