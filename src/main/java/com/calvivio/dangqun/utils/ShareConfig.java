/*
 * Opens the share panel of the Umeng social service for an article, with its title and description
 * as the text. configShare looks up the service by the "com.umeng.share" descriptor and sets the
 * share text. It then registers a USnsPostListener tied to the article id and opens the panel.
 */
package com.calvivio.dangqun.utils;

import android.app.Activity;

import com.calvivio.dangqun.adpter.USnsPostListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares an article through the share service that NewsActivity also uses.
 */
public class ShareConfig {
	private Activity mActivity;
	private String articleId;
	private String title;
	private String desc;

	/**
	 * imageRes (-1 for none), imageUrl, targetUrl and keys are taken but not shared.
	 */
	public ShareConfig(Activity activity, String articleId, String title, String desc,
			int imageRes, String imageUrl, String targetUrl, String keys) {
		this.mActivity = activity;
		this.articleId = articleId;
		this.title = title;
		this.desc = desc;
	}

	public void configShare() {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Title and description are joined by a newline, so "T" and "D" share as "T\nD"; a null
		// part appears as "null".
		mController.setShareContent(title + "\n" + desc);
		mController.getConfig().registerListener(
				new USnsPostListener(mActivity, mController, articleId));
		mController.openShare(mActivity, false);
	}
}
