/*
 * Background task that fills the local column (menu) list at startup. With a network it fetches
 * the list from the server through HttpHelper and reports 0 on success or -2 on failure. Offline
 * it keeps any stored rows, or if there are none it loads the bundled menulist.json asset. Both
 * sources go through loadColumnListWithJson, which replaces every row through DZContentProvider
 * but keeps the saved isShow of top-bar columns.
 */
package com.calvivio.dangqun.thread;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import com.olive.tools.FileUtility;
import com.olive.tools.HttpUtility;
import com.olive.tools.StringUtility;
import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;
import com.calvivio.dangzheng.uitls.Settings;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRunOnceInit extends BaseRunnable {

	/**
	 * Used for the network check, the content resolver and also cast to Activity for
	 * runOnUiThread, so callers must pass an Activity.
	 */
	private Context mContext;

	public AppRunOnceInit(Context context, Handler mHandler) {
		super(mHandler);
		mContext = context;
	}

	@Override
	public void run() {
		// The online path never reads the asset file. A failed download reports -2 and leaves the
		// stored list as it was.
		if (HttpUtility.isNetwork(mContext)) {
			// 联网 读取数据

			boolean result = loadColumnListWithNetwork(mContext,
					Settings.getInstance().AREA_CODE, "0");
			if (result) {
				sendMessage(0, null);
			} else {
				sendMessage(-2, null);
			}
		} else {
			// 未联网 判断是否有数据
			Cursor cur = mContext.getContentResolver().query(
					DZContentProvider.COLUMN_URI, null, null, null, null);
			// A null cursor is handled the same as an empty column table.
			if (cur == null || cur.getCount() == 0) {
				if (cur != null) {
					cur.close();
				}
				// 无数据 加载默认数据
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "获取栏目列表失败，自动加载默认列表！",
								Toast.LENGTH_SHORT).show();
					}
				});
				loadColumnListWithAssetsFile(mContext);
			} else {
				if (cur != null) {
					cur.close();
				}
			}
			// Offline always ends with -2, whether cached rows were kept or defaults were loaded,
			// so 0 only ever means the server list was stored.
			sendMessage(-2, null);
		}
	}

	static String TypeId = null;
	static String AreaCode = null;

	/**
	 * 联网获取栏目列表
	 * 
	 * @param mContext
	 *            上下文
	 */
	private boolean loadColumnListWithNetwork(Context mContext,
			String AreaCode, String ParentColumnId) {
		JSONObject menuObj = HttpHelper.getColumnsList(AreaCode, ParentColumnId);
		if (menuObj != null) {
			if (loadColumnListWithJson(mContext, menuObj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取assets目录中的默认栏目列表文件
	 * 
	 * @param mContext
	 *            上下文
	 */
	private boolean loadColumnListWithAssetsFile(Context mContext) {
		// A read error on the asset or malformed JSON is printed and turned into false.
		try {
			InputStream assetsMenuInputStream = FileUtility
					.getAssetsFileStream(mContext, "menulist.json");
			String strJson = StringUtility.getString(assetsMenuInputStream,
					"utf-8");
			JSONObject menuObj = new JSONObject(strJson);
			if (loadColumnListWithJson(mContext, menuObj)) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 解析栏目列表JSON数据
	 * 
	 * @param mContext
	 *            应用程序上下文
	 * @param menuObj
	 *            JSON数据
	 * @return 解析成功返回true，解析失败返回false;
	 */
	private boolean loadColumnListWithJson(Context mContext, JSONObject menuObj) {
		if (menuObj != null) {
			// Without a MenuList array nothing is changed and false is returned, so a payload
			// lacking the list never clears the stored columns.
			JSONArray menuJsonArray = menuObj.optJSONArray("MenuList");
			if (menuJsonArray != null) {
				// 读取MenuList信息
				// 对MenuList中的项逐个解析
				ContentValues[] menuList = new ContentValues[menuJsonArray
						.length()];
				for (int menuIndex = 0; menuIndex < menuJsonArray.length(); menuIndex++) {
					JSONObject menuJsonObj = menuJsonArray
							.optJSONObject(menuIndex);
					if (menuJsonObj != null) {
						ContentValues menuContent = new ContentValues();
						menuContent.put("areacode",
								menuJsonObj.optString("AreaID"));
						menuContent.put("columnId",
								menuJsonObj.optInt("MenuID"));
						menuContent.put("columnName",
								menuJsonObj.optString("OtherName"));
						menuContent.put("description",
								menuJsonObj.optString("Description"));
						menuContent.put("parentId",
								menuJsonObj.optInt("ParentID"));
						menuContent.put("imgUrl",
								menuJsonObj.optString("Imgurl"));
						menuContent.put("isShow",
								menuJsonObj.optInt("IsIndex"));
						menuContent.put("timeStamp",
								System.currentTimeMillis());

						menuContent.put("typeid",
								menuJsonObj.optString("Type_css"));
						menuContent.put("remoteid",
								menuJsonObj.optString("RemoteID"));
						menuContent.put("atype",
								menuJsonObj.optInt("AType"));

						menuContent.put("isreview",
								menuJsonObj.optInt("IsReview"));
						menuContent.put("isshare",
								menuJsonObj.optInt("IsShare"));
						menuContent.put("iscollect",
								menuJsonObj.optInt("IsCollect"));
						menuContent.put("dataurl",
								menuJsonObj.optString("DataUrl"));
						menuContent.put("isLun",
								menuJsonObj.optInt("IsLun"));
						menuList[menuIndex] = menuContent;
					}
				}

				// 保留顶部栏目原有的显示设置
				String[] topbarids = { "1", "9" };
				BusinessDataBase mBusinessDataBase = BusinessDataBase
						.getInstance(mContext);
				Cursor cursor = mBusinessDataBase
						.query("t_columns", null,
								"(parentId=? or parentId=?) and isShow<>?",
								new String[] { topbarids[0],
										topbarids[1], 2 + "" },
								null);

				int columnIdColumnIndex = cursor
						.getColumnIndexOrThrow("columnId");
				int columnIsShowColumnIndex = cursor
						.getColumnIndexOrThrow("isShow");

				// Sized from the cursor count so every row read fits; count is the next free slot.
				ContentValues[] data = new ContentValues[cursor.getCount()];
				int count = 0;
				while (cursor.moveToNext()) {
					ContentValues menuContent = new ContentValues();
					menuContent.put("columnId",
							cursor.getString(columnIdColumnIndex));
					menuContent.put("isShow",
							cursor.getString(columnIsShowColumnIndex));

					data[count] = menuContent;
					count++;
				}
				cursor.close();

				// Delete followed by bulkInsert replaces the whole list. The snapshot above must
				// be taken first or the old isShow values would be lost.
				mContext.getContentResolver().delete(
						DZContentProvider.COLUMN_URI, null, null);
				mContext.getContentResolver().bulkInsert(
						DZContentProvider.COLUMN_URI, menuList);

				// Re-applies each remembered isShow to the row with the same columnId.
				for (final ContentValues cv : data) {
					mBusinessDataBase.update("t_columns", cv,
							"columnId" + "=?",
							new String[] { cv.get("columnId").toString() });
				}

				if (mBusinessDataBase != null) {
					mBusinessDataBase.close();
				}

				return true;
			}
		}

		return false;
	}
}
