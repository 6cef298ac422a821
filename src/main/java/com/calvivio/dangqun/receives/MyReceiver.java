/*
 * Handles push broadcasts: registration broadcasts are ignored, and custom messages whose text is
 * a JSON object are routed by QuestionID. A message for the chat held in AppContant.chatInfo
 * triggers a broadcast whose action comes from the manifest meta-data "chat_send_broadcast". Any
 * other message gets a notification that opens ChatingActivity. SetNotification must run first,
 * because it creates the notification and manager that onReceive then fills and uses.
 */
package com.calvivio.dangqun.receives;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.olive.tools.android.ManifestMetaData;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.chat.ChatingActivity;
import com.calvivio.dangqun.constants.AppContant;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private NotificationManager notificationManager;
	Notification notification;
	/**
	 * One id serves as both the notification id and the PendingIntent request code, so each new
	 * message replaces the previous notification.
	 */
	private static final int Id = 1;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// Only text that begins with "{" and ends with "}" is parsed; any other message is
			// ignored.
			if (msg.startsWith("{") && msg.endsWith("}")) {
				try {
					JSONObject json_msg = new JSONObject(msg);
					// A missing or non-numeric QuestionID reads as 0, so it matches the open chat
					// only when that chat's id is also 0.
					int QuestionID = json_msg.optInt("QuestionID", 0);
					String CateId = json_msg.optString("CateID");
					String CateName = json_msg.optString("CateName");
					if (AppContant.chatInfo != null && QuestionID == AppContant.chatInfo.getQuestionID()) {
						Intent intent_chat = new Intent();
						intent_chat.setAction(ManifestMetaData.getString(
								context, "chat_send_broadcast"));
						context.sendBroadcast(intent_chat);

					} else {
						// 若不相同，则用notification提示用户
						SetNotification("您有新消息", "");
						// These assignments replace the defaults and flags set in SetNotification
						// rather than add to them, so FLAG_ONGOING_EVENT is cleared and only
						// auto-cancel remains.
						notification.defaults = Notification.DEFAULT_ALL;
						// 表示notification点击后自动消失
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						// 点击提醒跳转到Chating界面
						Intent intent_ = new Intent(context,
								ChatingActivity.class);
						intent_.putExtra("Eid",
								json_msg.optString("RUserID"));
						intent_.putExtra("QuestionID", QuestionID);
						intent_.putExtra("CateId", CateId);
						intent_.putExtra("CateName", CateName);
						// FLAG_UPDATE_CURRENT, together with the fixed request code, makes the
						// pending intent carry the newest message's extras.
						notification.contentIntent = PendingIntent
								.getActivity(context, Id, intent_,
										PendingIntent.FLAG_UPDATE_CURRENT);

						// 触发通知
						notificationManager.notify(Id, notification);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void SetNotification(String title, String article) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notification = new Notification();
		notification.icon = R.drawable.notifaction_icon;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.customer_notitfication_layout_one);
		contentView.setTextViewText(R.id.above_m_title, title);
		contentView.setTextViewText(R.id.m_title, article);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		java.util.Date curDate = new java.sql.Date(System.currentTimeMillis());
		String currentime = formatter.format(curDate);
		contentView.setTextViewText(R.id.time, currentime);
		notification.contentView = contentView;
		// Clears whatever notification is showing under Id before onReceive posts the new one.
		notificationManager.cancel(Id);
	}
}
