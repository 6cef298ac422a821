/*
 * Fetches one page of a column's resource list, turns each item into a row for the resource table
 * and stores the rows, then reports the outcome to the handler. A network failure, a non-zero code
 * or a missing data array ends the run early with a what -1 message. For the first page, the
 * column's old rows are deleted through the shared database helper. The new rows are then inserted
 * through the content provider so that list cursors are notified.
 */
package com.calvivio.dangzheng.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.dao.DZContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取栏目的资源列表（GetArticleList.aspx），写入资源表。
 * 成功：what 0，obj为Bundle{dataHas:int（有轮播图时为2），dataCount:int（栏目资源总数）}；
 * 失败：what -1，obj为提示文字。
 */
public class ResRunnable extends BaseRunnable {
	private Context context;
	/**
	 * Passed unchanged to HttpHelper.getResList; a pageIndex of "1" also selects the replacing
	 * path below.
	 */
	private String mid, areaId, menuId, count, pageIndex;

	public ResRunnable(Handler mHandler, Context context, String mid, String areaId,
			String menuId, String count, String pageIndex) {
		super(mHandler);
		this.context = context;
		this.mid = mid;
		this.areaId = areaId;
		this.menuId = menuId;
		this.count = count;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		JSONObject json = HttpHelper.getResList(mid, areaId, menuId, count, pageIndex, "");
		if (json == null) {
			sendMessage(-1, "网络不给力！");
			return;
		}
		/*
		 * Keys read from the answer:
		 *   "code" (0 = success), "msg", "count" (total list items of the column), "data" (array);
		 *   per item "ArtID", "ArtName", "KeyWords", "Keys", "RemoteID", "ArtType",
		 *   "Contents", "Url", "Imgurl", "PublishDate", "Source", "IsHead" ("1" = also a
		 *   slideshow item) and "LunImg" (its slideshow picture).
		 * Slideshow items are expected only in columns with IsLun 1: a dataHas of 2 makes the list
		 * fragment show its slideshow header, which only those columns have.
		 */
		JSONArray data = json.optJSONArray("data");
		if (json.optInt("code", -1) != 0 || data == null) {
			String msg = json.optString("msg");
			// An empty or absent msg is replaced by a fixed text, so the handler always gets
			// something to show.
			sendMessage(-1, msg.length() == 0 ? "暂无服务" : msg);
			return;
		}
		List<ContentValues> rows = new ArrayList<ContentValues>();
		List<ContentValues> tops = new ArrayList<ContentValues>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Non-object entries are skipped without an error.
			if (item == null) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("resId", item.optString("ArtID"));
			// Rows are filed under the requested column, which is what every reader selects on.
			cv.put("menuId", menuId);
			cv.put("resName", item.optString("ArtName"));
			cv.put("description", item.optString("KeyWords"));
			cv.put("keys", item.optString("Keys"));
			cv.put("remoteid", item.optString("RemoteID"));
			// ArtType becomes the ZType that ResViewBinder uses to choose a row layout.
			cv.put("ZType", item.optInt("ArtType"));
			cv.put("contents", item.optString("Contents"));
			cv.put("dataurl", item.optString("Url"));
			cv.put("imgUrl", item.optString("Imgurl"));
			cv.put("publishDate", item.optString("PublishDate"));
			cv.put("source", item.optString("Source"));
			cv.put("type", 1);
			rows.add(cv);
			if ("1".equals(item.optString("IsHead"))) {
				// A head item is stored twice: once as a list row of type 1 and once as a
				// slideshow row of type 0 with LunImg as its picture.
				ContentValues top = new ContentValues(cv);
				top.put("type", 0);
				top.put("imgUrl", item.optString("LunImg"));
				tops.add(top);
			}
		}
		// Slideshow rows go after all list rows, so the list rows get consecutive ids in server
		// order. Example: 5 items, 2 of them heads, store 7 rows and report dataHas 2.
		rows.addAll(tops);

		// 第一页替换该栏目原有的资源，之后的页追加
		if ("1".equals(pageIndex)) {
			BusinessDataBase db = BusinessDataBase.getInstance(context);
			db.delete(BusinessDataBase.ResTableName, "menuId = ?", new String[] { menuId });
			// Closed at once, so the reference count returns to what it was before this block.
			db.close();
		}
		// bulkInsert notifies RES_URI, so the list loaders reload once, after the old rows are gone.
		context.getContentResolver().bulkInsert(DZContentProvider.RES_URI,
				rows.toArray(new ContentValues[rows.size()]));

		Bundle bundle = new Bundle();
		bundle.putInt("dataHas", tops.isEmpty() ? 1 : 2);
		// optInt gives 0 when count is absent or not a number.
		bundle.putInt("dataCount", json.optInt("count"));
		sendMessage(0, bundle);
	}
}
