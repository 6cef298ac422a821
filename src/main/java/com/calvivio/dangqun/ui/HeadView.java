/*
 * A title bar that inflates its layout into itself and offers setters for the left text, middle
 * title, right image, right button and progress bar. By default, tapping the left text finishes
 * the hosting Activity with a zoom transition; setLeftOnClickListener replaces that behavior.
 */
package com.calvivio.dangqun.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivio.dangqun.R;

/**
 *         头部布局
 */
public class HeadView extends LinearLayout {
	private String title;
	private int leftsrc;
	private int rightsrc;

	private FrameLayout layout;
	private TextView head_left;
	private TextView head_middle;
	private ImageView head_right;

	private Button btn_right;
	private Button btn_right_cancle;
	private ProgressBar progressBar;
	private View view;

	/**
	 * This constructor inflates nothing, so every view field stays null. Only the attribute
	 * constructor, used when inflating from XML, finds the child views.
	 */
	public HeadView(Context context) {
		super(context);

	}

	/**
	 * The context must be an Activity, because the default left-click handler casts it to one.
	 */
	public HeadView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with this as the root attaches the layout and returns this view itself, so
		// view and this are the same object.
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_main_head, this);

		layout = (FrameLayout) view.findViewById(R.id.head_layout);
		head_left = (TextView) view.findViewById(R.id.head_left);
		progressBar = (ProgressBar) view.findViewById(R.id.head_pb_load);
		btn_right_cancle = (Button) view.findViewById(R.id.btn_head_right_cancle);
		btn_right = (Button) view.findViewById(R.id.btn_head_right);

		head_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			}
		});
		head_middle = (TextView) findViewById(R.id.head_middle);
		head_right = (ImageView) findViewById(R.id.head_right);
		


		// No code in this class assigns title or rightsrc, so these calls use the defaults null
		// and 0.
		head_middle.setText(title);
		head_right.setImageResource(rightsrc);

	}

	/**
	 * Puts the drawable to the right of the left text, separated by padding pixels.
	 */
	public void setLefImageDrawable(Drawable draw, int padding) {
		head_left.setCompoundDrawablePadding(padding);
		head_left.setCompoundDrawablesWithIntrinsicBounds(null, null, draw,
				null);

	}

	public void setLefText(String leftDesc) {
		head_left.setText(leftDesc);
	}

	/**
	 * Changes the right button's text size, not the title's.
	 */
	public void settextsize(int size) {
		btn_right.setTextSize(size);

	}

	public TextView getLeftImg() {
		return head_left;
	}

	public void setMiddleText(String title) {
		head_middle.setText(title);
	}

	public TextView getMidTextView() {
		return head_middle;
	}

	/**
	 * Also makes the image visible, so no separate setRightVisibility call is needed.
	 */
	public void setRightImageResource(int resId) {
		head_right.setImageResource(resId);
		head_right.setVisibility(VISIBLE);

	}

	public void setLeftOnClickListener(OnClickListener listener) {
		head_left.setOnClickListener(listener);
	}

	public void setRightOnClickListener(OnClickListener listener) {
		head_right.setOnClickListener(listener);
	}

	@Override
	public void setBackgroundColor(int color) {
		layout.setBackgroundColor(color);
	}

	public void setLeftVisibility(int visibility) {
		head_left.setVisibility(visibility);

	}

	public void setRightVisibility(int visibility) {

		head_right.setVisibility(visibility);
	}

	public void setMiddleTextColor(int color) {
		head_middle.setTextColor(color);

	}

	public void showRightProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideRightProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public void setRightButtonText(String text) {
		btn_right.setText(text);

	}

	public void setRightButtonVisibility(int visibility) {
		btn_right.setVisibility(visibility);

	}

	public void setRightButtonBackground(int resid) {
		btn_right.setBackgroundResource(resid);

	}

	public void setRightButtonBackgroundColor(int color) {
		btn_right.setBackgroundColor(color);

	}

	public void setRightButtonOnClickListener(OnClickListener listener) {
		btn_right.setOnClickListener(listener);
	}

	/**
	 * view is this HeadView, so this shows or hides the whole bar.
	 */
	public void setHeadViewVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public Button getRightCancleButton() {
		return btn_right_cancle;

	}

}
