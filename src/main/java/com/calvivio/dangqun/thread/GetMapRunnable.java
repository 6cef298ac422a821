/*
 * Fetches one JSON object from a caller-supplied URL on a worker thread and reports it through the
 * handler given to BaseRunnable. run posts the stored parameters with HttpHelper.getResult and
 * accepts the reply only when its code field is 0. It then sends message 0 with the data object
 * converted by StringUtils.jsonToMap; an empty reply, any other code or unparsable JSON all send
 * message -1 with an empty string.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.olive.tools.android.BaseRunnable;
import com.calvivio.dangqun.http.HttpHelper;
import com.calvivio.dangqun.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMapRunnable extends BaseRunnable {

	private List<NameValuePair> list;
	private String url;
	public GetMapRunnable(Handler mHandler,String url,List<NameValuePair> list) {
		super(mHandler);
		this.list = list;
		this.url = url;
	}

	@Override
	public void run() {
		String result = HttpHelper.getResult(url, list);
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json_result = new JSONObject(result);
				// A missing or non-numeric code reads as -1, so it falls into the failure branch.
				int code =json_result.optInt("code",-1);
				if(code==0){
					JSONObject jsonobj = json_result.optJSONObject("data");
					Map<String, String> map = StringUtils.jsonToMap(jsonobj);
					sendMessage(0, map);
					return;
				}else{
					sendMessage(-1, "");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendMessage(-1, "");
				return;
			}
		}else{
			sendMessage(-1, "");
			return;
		}
	}
}
