/*
 * Feedback screen. The send button trims the typed text and refuses an empty one with a toast.
 * Otherwise it hands the text to a FeedBackRunnable on a new thread, together with the value
 * CommonHelper.getMidNotSecret gives for the activity. The runnable reports back through mHandler,
 * which shows the message on the main thread.
 */
package com.calvivio.dangqun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.olive.tools.android.CommonHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.thread.FeedBackRunnable;
import com.calvivio.dangzheng.Fragment.BaseFragment;

/**
 * 意见反馈
 */
public class FeedBackFragment extends BaseFragment {
	private EditText et_feedback;

	/** msg.obj is the text to show, for success (what 0) and failure alike. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must not be null, since toString is called on it.
			showToast(msg.obj.toString());
		}
	};

	public static FeedBackFragment newInstance(Bundle bundle) {
		FeedBackFragment fragment = new FeedBackFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);
		et_feedback = (EditText) view.findViewById(R.id.et_feedback);
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_feedback.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					showToast("请输入反馈内容");
					return;
				}
				// No progress is shown and the button stays active, so each click starts another
				// request.
				new Thread(new FeedBackRunnable(mHandler,
						CommonHelper.getMidNotSecret(mActivity), text)).start();
			}
		});
		return view;
	}
}
