/*
 * Reports the result of one share post. On success it shows a toast and records a behavior log
 * entry built from the record id and the platform's service parameter; on failure it shows the
 * error code in a toast. Platforms whose name starts with weixin get no toast in either case.
 * After either outcome the listener unregisters itself from the controller's config, so it handles
 * a single post.
 */
package com.calvivio.dangqun.adpter;

import android.content.Context;
import android.widget.Toast;

import com.olive.component.analytics.AnalyticsAgent;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;
import com.calvivio.dangzheng.uitls.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class USnsPostListener implements SocializeListeners.SnsPostListener {
	private Context mContext;
	private UMSocialService mController;
	private String remoteid;

	public USnsPostListener(Context context, UMSocialService controller) {
		this.mContext = context;
		this.mController = controller;
	}

	public USnsPostListener(Context context, UMSocialService controller, String rid) {
		this(context, controller);
		// The three-argument form turns a null id into an empty string, while the two-argument
		// form leaves remoteid null.
		this.remoteid = rid == null ? "" : rid;
	}

	@Override
	public void onStart() {

	}

	/**
	 * 分享完成的回调
	 * 
	 * @param platform 平台名称
	 * @param eCode 错误码，200为分享成功
	 * @param entity 分享内容实体
	 */
	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200) {
			if (!platform.toString().startsWith("weixin")) {
				Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
			}

			// 行为日志记录
			AnalyticsAgent.onReport(mContext, BehaviorInfoHelper.buildAction(
					"008", remoteid,
					ShareHelper.getServiceParmByTag(platform.toString())));
		} else {
			String eMsg = "";
			// Only code -101 gets extra text; any other code shows just the bracketed number.
			if (eCode == -101) {
				eMsg = "没有授权";
			}
			if (!platform.toString().startsWith("weixin")) {
				Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
		mController.getConfig().unregisterListener(this);
	}
}
