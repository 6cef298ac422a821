/*
 * Shows a chat for one question and loads the expert who answers it. onCreate starts a background
 * request for the expert's details, keyed by the question id, and hands it the handler. The
 * handler fills the inherited expert views when message 0 arrives. initLoader queries the stored
 * chat rows for the same question from the content provider and feeds each result to the adapter.
 * The first result also triggers loadData with the id of the newest stored message.
 */
package com.calvivio.dangqun.activity.chat;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.constants.HttpAddress;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.thread.GetMapRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatingActivity extends ChatActivity{
	
	/**
	 * A Handler made with no looper binds to the thread that builds the activity, so handleMessage
	 * runs on the UI thread and may touch views. Case 0 expects msg.obj to be a map with the keys
	 * Ename, Phone, Remark and Epic.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Map<String,Object> data = (Map<String, Object>) msg.obj;
				tv_name.setText(data.get("Ename").toString());
				tv_phone.setText(data.get("Phone").toString());
				tv_introduce.setText(data.get("Remark").toString());
				ExpertInfoView.setVisibility(View.VISIBLE);
				// The phone is also stored on chatInfo, so other code can reach the expert, not
				// just the text view.
				chatInfo.setPhone(data.get("Phone").toString());
				// A non-null return is shown at once below. Otherwise the callback sets the
				// picture when it arrives.
				Drawable d = ImageLoader.getInstance().loadData(data.get("Epic").toString(), new AsyncLoader.LoadDataCallback<Drawable>() {
					
					@Override
					public void dataLoaded(String key, Drawable value) {
						iv_expert_img.setImageDrawable(value);
					}
				});
				if(d!=null){
					iv_expert_img.setImageDrawable(d);
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Guards loadData so it runs only on the first delivery. A CursorLoader delivers again each
	 * time the chat data changes.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		// The question id is turned into a string by appending it to an empty string.
		postdata.add(new BasicNameValuePair("QuestionID", chatInfo.getQuestionID()+""));
		new Thread(new GetMapRunnable(handler, HttpAddress.URL_GetExpertInfoByQID, postdata)).start();
	}
	
	@Override
	public void initLoader(){
			
			// Loader id 1000 lets initLoader reuse an existing loader with that id instead of
			// creating a new query.
			getSupportLoaderManager().initLoader(1000, null, new LoaderManager.LoaderCallbacks<Cursor>() {
				
				@Override
				public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
					CursorLoader mCursorLoader = new CursorLoader(ChatingActivity.this, AppContentProvider.CHAT_URI, null , "questionid=?", new String[]{chatInfo.getQuestionID()+""}, null);
					return mCursorLoader;
				}
				
				@Override
				public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
					// Stays empty when the cursor is null or has no rows. With msgid rows 5, 6 and
					// 7, moveToLast gives "7", the last row in the provider's default order, since
					// no sort order is passed.
					String ID = "";
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToLast();
						ID = cursor.getString(cursor.getColumnIndex("msgid"));
						
					}
					if (firstLoad) {
						firstLoad = false;
						loadData(ID);
						
					}
					adapter.swapCursor(cursor);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onLoaderReset(Loader<Cursor> arg0) {
					// Drops the adapter's cursor so it stops reading one the loader is about to
					// release.
					adapter.swapCursor(null);
				}
			});
		}
}
