/*
 * A vertical LinearLayout whose first child is a 50 dp text header and whose second child is the
 * view made by the subclass. The header is hidden by a negative top padding, and setHeaderScroll
 * reveals it by moving that padding toward zero. onInterceptTouchEvent takes over a downward move
 * only when isReadyForPull says the content is at its top. onTouchEvent then maps the finger
 * travel to the header reveal and the state. On release, the view either starts a refresh or hides
 * the header again. state goes from pulling, to release-ready, to refreshing, and returns to
 * pulling only through onRefreshComplete.
 */
package com.calvivio.dangqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：上方一个提示头，下方是可刷新的视图。内容在顶部时向下拉过提示头的高度再松手，
 * 调用 OnRefreshListener.onRefresh()；刷新完成后由调用者调 onRefreshComplete() 收起提示头。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * The states are: pulled but not far enough, pulled far enough to refresh on release, and
     * refreshing until onRefreshComplete.
     */
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    /** 可刷新的视图 */
    public T refreshableView;

    private TextView headerView;
    private int headerHeight;
    private int state = PULL_TO_REFRESH;
    private boolean isBeingDragged = false;
    private float initialY;
    private int touchSlop;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels, so 150 px at density 3.
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xff757575);
        headerView.setText("下拉刷新");
        addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        // Called from the superclass constructor, so a subclass's own fields are not yet
        // initialised when createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        // A height of 0 with weight 1 gives the content all the space left below the header.
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Hides the header at start by setting the top padding to -headerHeight.
        setHeaderScroll(0);
    }

    /** 生成可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否在顶部（此时可以下拉） */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** 刷新完成，收起提示头 */
    public void onRefreshComplete() {
        state = PULL_TO_REFRESH;
        headerView.setText("下拉刷新");
        setHeaderScroll(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches pass to the child so its content can still be scrolled.
        if (state == REFRESHING)
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isBeingDragged = false;
            initialY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward move beyond the slop, with the content at its top, is taken; upward
            // moves stay with the child.
            if (!isBeingDragged && event.getY() - initialY > touchSlop && isReadyForPull())
                isBeingDragged = true;
            break;
        default:
            isBeingDragged = false;
            break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == REFRESHING)
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            initialY = event.getY();
            // A down reaches here only when no child took it; returning true keeps the gesture
            // only when a pull is possible.
            return isReadyForPull();
        case MotionEvent.ACTION_MOVE:
            if (!isBeingDragged && event.getY() - initialY > touchSlop && isReadyForPull())
                isBeingDragged = true;
            if (isBeingDragged) {
                // The header moves half the finger distance: a 300 px drag reveals 150 px, which
                // at density 3 equals headerHeight and switches to the release state.
                int pulled = (int) Math.max(0, (event.getY() - initialY) / 2);
                setHeaderScroll(pulled);
                state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                headerView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isBeingDragged) {
                isBeingDragged = false;
                // Only a pull past the header height refreshes; the header stays fully shown until
                // onRefreshComplete.
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    headerView.setText("正在刷新...");
                    setHeaderScroll(headerHeight);
                    if (onRefreshListener != null)
                        onRefreshListener.onRefresh();
                } else {
                    // A short pull snaps the header back to hidden.
                    setHeaderScroll(0);
                }
            }
            return true;
        }
        return false;
    }

    /** 露出提示头的高度（0 为全部收起） */
    private void setHeaderScroll(int shown) {
        // The padding is min(shown, headerHeight) minus headerHeight: at density 3, 0 shown gives
        // -150, 60 gives -90, and anything from 150 up gives 0, so the header never opens past its
        // own height.
        setPadding(getPaddingLeft(), Math.min(shown, headerHeight) - headerHeight,
                getPaddingRight(), getPaddingBottom());
    }
}
