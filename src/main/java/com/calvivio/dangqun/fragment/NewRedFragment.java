/*
 * Shows one resource as a web page. load queries the content provider for rows that match the
 * class id and the type taken from the arguments, moves the shared cursor to mCurrentPos, records
 * a read state and passes the row to bindData. bindData fills an HTML template and loads it into
 * whichever of the two web views show1 selects. The font size dialog stores a new size, reapplies
 * it to both views and rebinds. configSso shares the title, description, id and keys kept from the
 * last row that load found.
 */
package com.calvivio.dangqun.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.olive.tools.android.SharePreferenceHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangqun.utils.ShareConfig;
import com.calvivio.dangzheng.contant.BaseContant;
import com.calvivio.dangzheng.dao.BusinessDataBase;

/**
 * Detail page that loads resources from DQContentProvider, filtered by menu id and type, and
 * renders the row at mCurrentPos into the current web view.
 */
public class NewRedFragment extends NewsDetailWebViewFragment {
	BusinessDataBase db;
	private String title, articleid, desc ,keys;
	private String mUrl;
	/**
	 * Starts as "1"; load's query uses whatever value loadArguments left here.
	 */
	String type = "1";
	
	protected void load() {
		db = BusinessDataBase.getInstance(getActivity());
		mCursor = getActivity().getContentResolver().query(DQContentProvider.RES_URI, 
				null, "menuId = ?  and type =?", new String[]{mClassId, type}, null);

		// If mCurrentPos is beyond the result set or negative, nothing is bound and no read state
		// is written, and the fields keep their earlier values.
		if (mCursor.moveToPosition(mCurrentPos)) {
			title = mCursor.getString(mCursor.getColumnIndex("resName"));
			desc = mCursor.getString(mCursor.getColumnIndex("description"));
			articleid= mCursor.getString(mCursor.getColumnIndex("resId"));
			keys = mCursor.getString(mCursor.getColumnIndexOrThrow("keys"));
			// Marks the row read, then notifies observers of RES_URI so cursors registered on it
			// can pick up the new state.
			db.addNewsReadState(mCursor.getString(mCursor.getColumnIndex("resId")), mClassId);
			getActivity().getContentResolver().notifyChange(DQContentProvider.RES_URI, null);
			bindData(mCursor);
		}
		if (db != null) {
			db.close();
		}
	}
	@Override
	protected void loadArguments() {
		mClassId = getArguments().getString("classid");
		mCurrentPos = getArguments().getInt("index");
		// A missing or empty "type" argument falls back to "1", so a bundle without that key
		// queries rows with type = "1".
		if(getArguments().getString("type")!=null&&!getArguments().getString("type").equals("")){
			type =  getArguments().getString("type");
		}else{
			type = "1";
		}
	}
	
	@Override
	public void settingssize() {
		final Dialog dlg = new Dialog(getActivity(), R.style.MyDialog);
		
		dlg.setContentView(R.layout.dialog_fontsizeset_layout);

		ListView mListViewBackgroundSelect = (ListView) dlg.findViewById(R.id.listView_backgroundselect);
		String[] mStrings = getResources().getStringArray(R.array.fontsize_names);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_single_choice,
				mStrings);
		mListViewBackgroundSelect.setAdapter(adapter);

		mListViewBackgroundSelect.setItemsCanFocus(false);
		mListViewBackgroundSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The default position 2 maps to NORMAL in resetWebView, so a user who has never chosen a
		// size keeps the normal one.
		int backgroundPos = SharePreferenceHelper.getSharepreferenceInt(getActivity(),
				"set",
				BaseContant.NewsBrowserFontSizePositionPrefKey, 2);
		mListViewBackgroundSelect.setItemChecked(backgroundPos, true);

		mListViewBackgroundSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The tapped position is stored at once, before OK or cancel is pressed; OK only
				// reapplies what is already stored.
				SharePreferenceHelper.setSharepreferenceInt(getActivity(),
						"set",
						BaseContant.NewsBrowserFontSizePositionPrefKey, pos);
			}
		});

		((TextView) dlg.findViewById(R.id.titleTextView)).setText("设置字体大小");

		Button ok = (Button) dlg.findViewById(R.id.submitBtn);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				showToast(R.string.fontsizemsg);
				// Both views get the new size so the page that slides in next also uses it;
				// bindData then reloads only the current view.
				resetWebView(mDetail2);
				resetWebView(mDetail1);
				bindData(mCursor);
			}
		});
		Button cancel = (Button) dlg.findViewById(R.id.cancleBtn);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		dlg.show();
	}

	@Override
	protected void bindData(Cursor cursor) {
		// Fills the web view that becomes current: mDetail1 while show1 is set, else mDetail2.
		{
			// Each placeholder in the html template is replaced, in all its occurrences, by the
			// matching value read through javaScript1 from the cursor's current row.
			javaScript1.setCursor(cursor);
			String tmpHtml = html;
			tmpHtml = tmpHtml.replace("{title}", javaScript1.getTitle());
			tmpHtml = tmpHtml.replace("{ptime}", javaScript1.getTime());
			tmpHtml = tmpHtml.replace("{source}", javaScript1.getSource());
			tmpHtml = tmpHtml.replace("{article_body}", javaScript1.getBody());
			(show1 ? mDetail1 : mDetail2).loadDataWithBaseURL(null, tmpHtml, "text/html", "utf-8", null);
			
		}
	}
	public void configSso(){
		// Uses the fields set by the last load that found a row; until then they are null.
		new ShareConfig(getActivity(), articleid, title,desc, -1, null, null, keys).configShare();
	}
}
