/*
 * Runs a chat screen for one question. The question and partner details come from the launching
 * intent into chatInfo. Text, recorded voice and picked or captured photos become Message objects,
 * and each is handed to a SendMessageRunnable on a new thread. A broadcast, whose action is named
 * in manifest metadata, starts a GetTalkRunnable fetch. The list itself is driven by a
 * ContentObserver on the chat URI, which re-queries this question's rows in time order and swaps
 * them into the adapter. Voice recording is a three-step popup flow capped by a 60-second
 * countdown.
 */
package com.calvivio.dangqun.activity.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.olive.tools.FileUtility;
import com.olive.tools.ImageUtility;
import com.olive.tools.android.ManifestMetaData;
import com.olive.widget.RefreshListView.ScrollListView;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.activity.LoginActivity;
import com.calvivio.dangqun.adpter.MessageAdapter;
import com.calvivio.dangqun.constants.AppContant;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangqun.entity.ChatInfo;
import com.calvivio.dangqun.entity.Message;
import com.calvivio.dangqun.thread.GetTalkRunnable;
import com.calvivio.dangqun.thread.SendMessageRunnable;
import com.calvivio.dangqun.utils.StringUtils;
import com.calvivio.dangqun.widget.RecordPopupWindow;
import com.calvivio.dangqun.widget.SelectPicPopupWindow;
import com.calvivio.dangzheng.UIBaseActivity00001;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatActivity extends UIBaseActivity00001 implements View.OnClickListener {
	public static ChatListObserver mChatListObserver = null;
	/**
	 * Filled by initParams from the intent and published through AppContant.chatInfo while the
	 * activity lives; sendMessage stamps every outgoing message from it.
	 */
	public ChatInfo chatInfo = new ChatInfo();
	public EditText et_content;
	public ScrollListView listView;
	public ChatListObserver observer;
	public MessageAdapter adapter;
	public GetTalkRunnable getTalkRunnable;
	public SendMessageRunnable runnable;
	public MediaRecorder mRecorder;
	/**
	 * Latest cursor from the observer's re-query; the adapter reads it and onDestroy closes it.
	 */
	public Cursor dataSource = null;
	public MyCount mc;
	protected View footView;
	
	public ImageView iv_addMore; 
	
	public View moreView; // 显示更多的layout
	public View smsView; // 显示号码
	public View ExpertInfoView; //专家信息显示

	/**
	 * True means the next showAddMore call will show the panel, not that it is visible now; it
	 * starts true while the panel's initial visibility comes from the layout.
	 */
	public boolean MoreViewShowing = true; //更多界面显示与隐藏
	private File mCurrentPhotoFile;
	/**
	 * Whole seconds left on the countdown; Ltime holds 60 minus this, the elapsed seconds sent as
	 * the voice length.
	 */
	public int voice_count;
	public int Ltime;
	public String imagePath;
	public String OwnPicPath;
	public String OwnVoicePath;
	public RecordPopupWindow recordPopupWindow;
	public ImageView img_voice, img_sms;
	public TextView tv_name,tv_introduce,tv_phone;
	public ImageView iv_expert_img;
	public SelectPicPopupWindow selectPicPopupWindow;
	public File soundFile;
	public int MoveF;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// onDestroy sets this shared reference back to null.
		AppContant.chatInfo = chatInfo;
		registerDataBaseObserver();//注冊观察者模式
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ManifestMetaData.getString(this, "chat_send_broadcast")); //发送消息广播
		registerReceiver(receiver, filter);
		
		initParams();
		initPath();
		initView();
	}

	/**
	 * 注冊观察者模式
	 */
	public void registerDataBaseObserver() {
		observer = new ChatListObserver(new Handler());
		// With descendants set to true, changes under any child URI of CHAT_URI also trigger
		// onChange, which runs on the main thread through the Handler created here.
		getContentResolver().registerContentObserver(AppContentProvider.CHAT_URI, true, observer);
	}

	public void initPath() {
		// Both folders sit in the app's cache directory and end with a slash, so callers append a
		// bare file name; mkdirs also creates missing parents.
		OwnPicPath = getCacheDir().getAbsolutePath() + "/pic/";
		OwnVoicePath = getCacheDir().getAbsolutePath() + "/" + "voice" + "/";

		File mMyPicPath = new File(OwnPicPath);
		if (!mMyPicPath.exists()) {
			mMyPicPath.mkdirs();
		}

		File mMyVoicePath = new File(OwnVoicePath);
		if (!mMyVoicePath.exists()) {
			mMyVoicePath.mkdirs();
		}
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getNewMessage();
		}
	};

	/**
	 * The msgid of the last row in provider order is the starting point; with no rows or a null
	 * cursor an empty ID is passed, which makes loadData leave out MoveF.
	 */
	public void getNewMessage() {
		Cursor cursor = getContentResolver().query(AppContentProvider.CHAT_URI, null,"questionid=?",
				new String[] { chatInfo.getQuestionID() + "" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToLast();
			String ID = cursor.getString(cursor.getColumnIndex("msgid"));
			loadData(ID);
		} else {
			loadData("");
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public void loadData(String ID) {
		// Only one fetch is tracked at a time: a pending one is stopped before the new one
		// replaces it.
		if (getTalkRunnable != null) {
			getTalkRunnable.stop();
		}

		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		postdata.add(new BasicNameValuePair("ID", ID));

		postdata.add(new BasicNameValuePair("QuestionID", chatInfo.getQuestionID() + ""));
		// Example: last msgid "57" posts ID=57, QuestionID and MoveF=1, while an empty ID posts
		// only ID and QuestionID.
		if (!TextUtils.isEmpty(ID)) {
			postdata.add(new BasicNameValuePair("MoveF", "1"));
		}
		// The Handler is bound to the calling thread, so results the runnable posts through it are
		// handled there.
		getTalkRunnable = new GetTalkRunnable(new Handler(), postdata, this);
		new Thread(getTalkRunnable).start();
	}

	public void initParams() {
		String CateName = getIntent().getStringExtra("CateName");
		String CateId = getIntent().getStringExtra("CateId");
		String Eid = getIntent().getStringExtra("Eid");
		// A missing QuestionID extra becomes 0, and every later query and message then uses
		// question 0.
		int QuestionID = getIntent().getIntExtra("QuestionID", 0);
		String phone = getIntent().getStringExtra("Phone");
		chatInfo.setPhone(phone);
		chatInfo.setExpertID(Eid);
		chatInfo.setCateName(CateName);
		chatInfo.setCateId(CateId);
		chatInfo.setQuestionID(QuestionID);

		moreView = findViewById(R.id.chat_linear_more);
		smsView = findViewById(R.id.view_sms);
		initHeadWithBack(CateName, R.color.head_bg);//顶部
	}

	//发送文字消息
	public void send(View v) {
		// Trimmed first, so input made only of whitespace is rejected with the toast.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("发送内容不能为空");
		} else {
			Message message = new Message();
			message.setContent(content);
			message.setTypes(0);
			if (TextUtils.isEmpty(getUserID())) {
				return; // 未登录：打开登录界面，输入保留
			}
			sendMessage(message);
			et_content.setText("");
		}
	}

	//选择发送图片
	public void showSelectPicDialog(View v) {
		selectPicPopupWindow = new SelectPicPopupWindow(this, this);
		selectPicPopupWindow.showAtLocation((View) findViewById(R.id.view_chat),
				Gravity.NO_GRAVITY, 0, 0);
	}

	public void initView() {

		moreView = findViewById(R.id.chat_linear_more);
		smsView = findViewById(R.id.view_sms);

		img_voice = (ImageView) findViewById(R.id.chat_img_voice);
		ExpertInfoView = findViewById(R.id.view_expert_information);
		
		img_sms = (ImageView) findViewById(R.id.chat_img_sms);
		et_content = (EditText) findViewById(R.id.et_content);//输入内容
		listView = (ScrollListView) findViewById(R.id.lv_listview);
		iv_expert_img = (ImageView) findViewById(R.id.iv_remote_image_view);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		// The adapter starts without a cursor; rows appear only after the observer's first
		// onChange swaps one in.
		adapter = new MessageAdapter(this, null);
		listView.setAdapter(adapter);

		// Only these two icons are wired here; the photo buttons reach onClick because
		// SelectPicPopupWindow is given this activity as its listener.
		setOnClick(img_sms, img_voice);

		// An empty hook here; both subclasses override it with empty bodies as well.
		initLoader();
	}

	/**
	 * Every outgoing message gets QuestionID, CateId, SUserID, RUserID and IsExpert overwritten
	 * here. Without a logged-in user nothing is sent. A previous send runnable is stopped first.
	 */
	public void sendMessage(Message message) {
		message.setQuestionID(chatInfo.getQuestionID());
		message.setCateId(StringUtils.StringToInt(chatInfo.getCateId()));
		message.setSUserID(StringUtils.StringToInt(getUserID()));
		message.setRUserID(StringUtils.StringToInt(chatInfo.getExpertID()));
		message.setIsExpert(0);
		if (message.getSUserID() == 0) {
			return; // 未登录
		}

		if (runnable != null) {
			runnable.stop();
		}
		getUserID();
		// The message and the current chatInfo go to the runnable, which runs on a new thread.
		runnable = new SendMessageRunnable(new Handler(), this, message, chatInfo);
		new Thread(runnable).start();
	}

	public void initLoader() {
		
	}

	/**
	 * 打开更多界面 显示与关闭
	 * @param v
	 */
	public void showAddMore(View v) {
		if (MoreViewShowing) {
			moreView.setVisibility(View.VISIBLE);//显示效果
			MoreViewShowing = false;
		} else {
			moreView.setVisibility(View.GONE);  //隐藏效果
			MoreViewShowing = true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each tap builds a new popup in PrepareRecord, so every recording starts from the first
		// step.
		case R.id.chat_img_voice:
			recordPopupWindow = new RecordPopupWindow(ChatActivity.this,new RecordListener());
			recordPopupWindow.switchState(RecordPopupWindow.RecordState.PrepareRecord);
			recordPopupWindow.showAtLocation((View) findViewById(R.id.view_chat),Gravity.CENTER, 0, 0);
			break;

		case R.id.chat_img_sms:
			// With no phone number the tap does nothing; otherwise the SMS app opens addressed
			// through an smsto: URI.
			if(!TextUtils.isEmpty(chatInfo.getPhone())){
				String tel_sms = chatInfo.getPhone();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:" + tel_sms));
				startActivity(intent);
			}
			break;
		// Both ids belong to the photo popup, which is dismissed once the intent has been
		// launched.
		case R.id.btn_alert_dialog_take_photo:
			takePhoto();
			selectPicPopupWindow.dismiss();
			break;
		case R.id.btn_alert_dialog_pick_photo:
			pickPhoto();
			selectPicPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	public void startRecord() {
		// Recording is refused unless external storage reports MEDIA_MOUNTED, although the file
		// itself is written to the cache voice folder.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(ChatActivity.this, "SD卡不存在，请插入SD卡！",Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The name is the current time in milliseconds plus .amr; the container is 3GP
				// with AMR narrowband audio.
				soundFile = new File(OwnVoicePath,System.currentTimeMillis()+".amr");
 
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(soundFile.getAbsolutePath());
				// prepare has to come before start; either one throwing lands in the catch.
				mRecorder.prepare();
				mRecorder.start();

				// A 60-second cap with one-second ticks: onTick updates the elapsed time and
				// onFinish stops the recorder.
				mc = new MyCount(1000 * 60, 1000);
				mc.start();
			} catch (Exception e) {
				// On failure the recorder is released, and the listener keeps the popup at
				// PrepareRecord.
				e.printStackTrace();
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
				showToast("录音失败，请重试!");
			}
		}
	}
	
	/**
	 * Drives the popup's left button through three steps: the first tap records, the second stops,
	 * the third sends the file as a type 1 message with Ltime seconds.
	 */
	public class RecordListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_left:
				switch (recordPopupWindow.getState()) {
				case PrepareRecord:// 开始准备
					startRecord();
					// mRecorder stays null when storage was missing or startRecord failed, so the
					// popup only moves to Recording after a real start.
					if (mRecorder != null) {
						recordPopupWindow.switchState(RecordPopupWindow.RecordState.Recording);//录音过程之中    记录录音
					}
					break;
				case Recording://结束录音
					cancleRecord();
					recordPopupWindow.switchState(RecordPopupWindow.RecordState.RecordOver);//结束录音
					break;
				case RecordOver: // 发送录音
					recordPopupWindow.dismiss();
					Message message = new Message();
					// The content is the local file path of the recording, not its data.
					message.setContent(soundFile.getAbsolutePath());
					message.setLtime(Ltime);
					message.setTypes(1);
					sendMessage(message);
					break;
				default:
					break;
				}
				break;
			}
		}
	}
	
	public void cancleRecord() {
		// 录音可能已因倒计时结束而停止
		if (mRecorder != null && soundFile != null && soundFile.exists()) {
			mRecorder.stop();
			mc.cancel();
			mRecorder.release();
			mRecorder = null;
		}
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ltime keeps the value from the last tick and is not set here.
			voice_count = 60;
			cancleRecord();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 45200 ms left gives voice_count 45 and Ltime 15.
			voice_count = ((int) millisUntilFinished / 1000);
			Ltime = 60 - voice_count;
			recordPopupWindow.setSeconds(Ltime);
			// The warning appears on each tick once fewer than five whole seconds remain.
			if (millisUntilFinished / 1000 < 5) {
				showToast("您还可以录制" + millisUntilFinished / 1000 + "秒");
			}
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		AppContant.chatInfo = null;
		// A recording still running when the screen closes is stopped, its timer is cancelled and
		// the recorder is released.
		if (mRecorder != null) {
			mRecorder.stop();
			mc.cancel();
			mRecorder.release();
			mRecorder = null;
		}
		unregisterReceiver(receiver);
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		if (dataSource != null) {
			dataSource.close();
		}
	}

	/**
	 * 从相册挑选图片
	 */
	public void pickPhoto() {

		// The result comes back to onActivityResult under RequestCode_Pick_Photo.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, AppContant.RequestCode_Pick_Photo);
	}

	/**
	 * 拍一张照片
	 */
	public void takePhoto() {
		try {
			// The camera writes to cache/pic/IMG<time>.jpg; getPhotoFileName also points imagePath
			// at cache/pic/<time>.jpg, where the rescaled copy is saved later.
			mCurrentPhotoFile = new File(OwnPicPath + getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, AppContant.RequestCode_Take_Photo);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有发现拍照程序，请确认手机是否有拍照功能！",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A value that cannot be parsed yields 0, which sends camera results down the pre-Honeycomb
	 * branch.
	 */
	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// Below Honeycomb no output extra is set, so the camera returns only a small bitmap in the
		// result extras.
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB){
			// The camera app writes through the app's file provider (cache/pic/), not a file URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f));
		}
		return intent;
	}

	/**
	 * Example: a timestamp of 1000 returns "IMG1000.jpg" and sets imagePath to OwnPicPath +
	 * "1000.jpg".
	 */
	private String getPhotoFileName() {
		imagePath = System.currentTimeMillis() + ".jpg";
		String fileName = "IMG" + imagePath; // 取得的图片以IMG开头，后跟当前时间戳
		imagePath=OwnPicPath+imagePath;
		return fileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picked images are sent by their original path, with no copy or resize; a cancelled pick
		// matches neither branch and does nothing.
		if (requestCode == AppContant.RequestCode_Pick_Photo && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			// Only the file path column is asked for; a row without one is reported as a failure.
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				String imagePath = cursor.getString(0); // 取得文件路径
				Message message = new Message();
				message.setContent(imagePath);
				message.setTypes(2);
				sendMessage(message);
			} else {
				showToast("获取图片失败，请重试!");
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (requestCode == AppContant.RequestCode_Take_Photo) {
			// Unlike the pick branch, resultCode is not checked here; on older devices with no
			// data URI the bitmap extra is used, and otherwise the image is read from the returned
			// URI or from mCurrentPhotoFile.
			if (getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB && (data == null || data.getData() == null)) {
				try {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					// Scaled within 1200x900; when zoomBitmap returns a different object, the
					// original is recycled and the scaled one is kept.
					Bitmap tmpbitmap = ImageUtility.zoomBitmap(bitmap, 1200, 900);
					if (!tmpbitmap.equals(bitmap)) {
						ImageUtility.recycle(bitmap);
						bitmap = tmpbitmap;
					}
					if (bitmap != null) {
						imagePath = saveBitmap(bitmap);
						ImageUtility.recycle(bitmap);
						Message message = new Message();
						message.setContent(imagePath);
						message.setTypes(2);
						sendMessage(message);
					}
				} catch (Exception e) {

				}
			} else {
				Bitmap bitmap;
				if (data != null && data.getData() != null) {
					bitmap = ImageUtility.getBitmapFromPath(data.getDataString().replaceAll("file://", ""),1200, 900);
				} else {
					if (mCurrentPhotoFile == null) {
						showToast("获取图片失败，请重试!");
						return;
					}
					bitmap = ImageUtility.getBitmapFromPath(mCurrentPhotoFile.getAbsolutePath(),1200, 900);
				}
				if (bitmap != null) {
					// The decoded image is re-encoded into imagePath, so the message points at
					// that copy rather than the camera's file.
					imagePath = saveBitmap(bitmap);
					ImageUtility.recycle(bitmap);
					Message message = new Message();
					message.setContent(imagePath);
					message.setTypes(2);
					sendMessage(message);
				}
			}
		}
	}

	/**
	 * Writes the current imagePath as JPEG at quality 100 after deleting any existing file; the
	 * path is returned even when an IOException was caught.
	 */
	private String saveBitmap(Bitmap bitmap) {

		File myCaptureFile = new File(imagePath);// 将要保存图片的路径
		FileUtility.deleteFile(myCaptureFile.getAbsolutePath());
		try {
			myCaptureFile.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return myCaptureFile.getAbsolutePath();
	}
	/**
	 * 设置相应事件
	 * @param views
	 */
	protected void setOnClick(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; an empty phone does nothing.
	 */
	public void call(View v) {
		String telNumber = chatInfo.getPhone();
		if(!TextUtils.isEmpty(telNumber)){
			Uri uri = Uri.parse("tel:" + telNumber);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
	}

	class ChatListObserver extends ContentObserver {
		public ChatListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Each change replaces dataSource with a new cursor of this question's rows ordered by
			// time ascending, which the adapter then reads.
			dataSource = getContentResolver().query(AppContentProvider.CHAT_URI, null,"questionid=?",new String[] { chatInfo.getQuestionID()+ "" }, "time asc");
			adapter.swapCursor(dataSource);
			adapter.notifyDataSetChanged();
			int count = adapter.getCount();
			// Keeps the newest message in view; example: 12 rows selects position 11, placed 5 px
			// from the top.
			listView.setSelectionFromTop(count - 1, 5);
		}
	}
	
	/**
	 * Returns the logged-in user's ID, or an empty string after starting LoginActivity; each call
	 * made without a user opens the login screen again.
	 */
	public String getUserID(){
		UIApplication app = (UIApplication) getApplication();
		String userID = "";
		if(app.getLoginUser() != null){
			userID = app.getLoginUser().getUserID();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		return userID;
	}
}
