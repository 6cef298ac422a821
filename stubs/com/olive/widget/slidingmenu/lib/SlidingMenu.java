// Stand-in for the outside sliding-menu library's SlidingMenu: a plain container holding the
// activity's content above a "behind" menu view. showMenu() slides the content aside (to the left
// for the right-hand menu the app uses) leaving behindOffset of it visible; a tap on that visible
// strip or showContent() slides it back. In the MARGIN touch mode a swipe starting at the menu-side
// edge opens the menu; FULLSCREEN allows that swipe anywhere; NONE never opens it by touch.
package com.olive.widget.slidingmenu.lib;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int ANIMATION_MS = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private final int edgeWidth;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float fadeDegree;
	private boolean fadeEnabled;
	private boolean menuShowing;
	private float downX;
	private float downY;
	private boolean swipeCandidate;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		above = new FrameLayout(context);
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				context.getResources().getDisplayMetrics());
		applyBehindMargins();
	}

	/** Puts v as the content shown above the menu (replacing any earlier content). */
	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Puts v as the menu view behind the content (replacing any earlier menu). */
	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 0 left, 1 right; 2 (both sides) is shown as a right-hand menu. */
	public void setMode(int mode) {
		this.mode = mode == LEFT ? LEFT : RIGHT;
		applyBehindMargins();
		if (menuShowing)
			above.setTranslationX(openTranslation());
	}

	/** 0 MARGIN, 1 FULLSCREEN, 2 NONE. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** The width of content left visible while the menu shows. */
	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		applyBehindMargins();
		if (menuShowing)
			above.setTranslationX(openTranslation());
	}

	/** How dim the menu starts when it slides in (0..1). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if (menuShowing)
			return;
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		if (fadeEnabled) {
			behind.setAlpha(1f - fadeDegree);
			behind.animate().alpha(1f).setDuration(ANIMATION_MS).start();
		}
		above.animate().translationX(openTranslation()).setDuration(ANIMATION_MS).start();
	}

	public void showContent() {
		if (!menuShowing)
			return;
		menuShowing = false;
		above.animate().translationX(0).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!menuShowing)
					behind.setVisibility(View.INVISIBLE);
			}
		}).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (menuShowing)
				return onVisibleContent(downX);
			swipeCandidate = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (touchModeAbove == TOUCHMODE_MARGIN && atMenuEdge(downX));
			break;
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && swipeCandidate) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				boolean towardsMenu = mode == RIGHT ? dx < -touchSlop : dx > touchSlop;
				if (towardsMenu && Math.abs(dx) > Math.abs(dy)) {
					swipeCandidate = false;
					showMenu();
					return true;
				}
			}
			break;
		default:
			swipeCandidate = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP && onVisibleContent(ev.getX()))
			showContent();
		return menuShowing || super.onTouchEvent(ev);
	}

	private boolean onVisibleContent(float x) {
		return mode == RIGHT ? x < behindOffset : x > getWidth() - behindOffset;
	}

	private boolean atMenuEdge(float x) {
		return mode == RIGHT ? x > getWidth() - edgeWidth : x < edgeWidth;
	}

	private float openTranslation() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int distance = Math.max(0, width - behindOffset);
		return mode == RIGHT ? -distance : distance;
	}

	private void applyBehindMargins() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
	}
}
