/*
 * Background task that downloads the area list and replaces the local tb_area table with it. It
 * posts the optional AreaId to the area service. On code 0, each item of the data array becomes a
 * row with areaId, areaName and parenId; the table is emptied, refilled in one bulk insert, and 0
 * is sent. Any other code sends -1 with the server's msg, and bad JSON or an empty reply sends -1
 * with a fixed text.
 */
package com.calvivio.dangqun.thread;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.dao.AreaDB;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangzheng.uitls.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地区列表
 * 
 * 
 */
public class AreaRunnable extends BaseRunnable {
	private String areaId;
	private Context context;

	public AreaRunnable(Handler mHandler) {
		super(mHandler);
	}

	public AreaRunnable(Context context, Handler mHandler, String areaId) {
		super(mHandler);
		this.areaId = areaId;
		this.context = context;
	}

	@Override
	public void run() {
		// With no areaId the request carries no parameters, since mParam stays null.
		List<NameValuePair> mParam = null;
		if (areaId != null) {
			mParam = new ArrayList<NameValuePair>();
			mParam.add(new BasicNameValuePair("AreaId", areaId));
		}

		String postUrl = "http://api.example:89/GetAreaList.aspx";

		String json = HttpHelper.getResult(postUrl, mParam);
		if (!StringUtils.isEmpty(json)) {

			try {
				JSONObject json_result = new JSONObject(json);
				int code = json_result.optInt("code");
				String msg = json_result.optString("msg");
				if (code == 0) {
					List<ContentValues> data = new ArrayList<ContentValues>();

					JSONArray json_data = json_result.optJSONArray("data");
					ContentValues cv[] = new ContentValues[json_data.length()];

					for (int i = 0; i < json_data.length(); i++) {
						ContentValues ck = new ContentValues();
						JSONObject jobj = json_data.optJSONObject(i);
						ck.put("areaId", jobj.optString("AreaID"));
						ck.put("areaName", jobj.optString("AreaName"));
						// The key is spelled parenId, so readers of tb_area must use that same
						// spelling.
						ck.put("parenId", jobj.optString("ParentID"));
						cv[i] = ck;
					}
					AreaDB db = AreaDB.getInstantce(context);

					// Deleting before inserting makes tb_area hold exactly the areas of this
					// response.
					db.delete("tb_area", null, null);

					db.bulkInsert("tb_area", cv);
					db.close();

					sendMessage(0, "");
				} else {
					sendMessage(-1, msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, "暂无服务");
			}

		} else {
			sendMessage(-1, "网络不给力！");
		}
	}
}
