/*
 * A page-reading view that draws one or two page bitmaps from a BitmapProvider and turns pages on
 * touch. onTouchEvent records the down X and, on release, picks a direction from the swipe or the
 * tap position. turnPage then asks the provider to move and redraws only when the provider says it
 * did. onDraw computes the page rectangle from the margin fractions and asks the provider for
 * bitmaps sized to the whole rectangle or to each half. The provider therefore owns both the page
 * position and the bitmaps. The size observer lets the owner learn the view size, for example to
 * prepare bitmaps of that size.
 */
package com.calvivio.dangqun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 阅读页视图：显示 BitmapProvider 给出的页面位图，向左滑动或点右半边翻到下一页，向右滑动或点左半边
 * 翻到上一页（直接换页，没有卷页动画）。位图每次绘制时向 provider 重新取，不留副本。
 */
public class CurlView extends View {

    /** 页面位图的来源及翻页 */
    public interface BitmapProvider {
        public int getBitmapCount();

        /** index 0 为离开的一页，1 为显示的一页 */
        public Bitmap getBitmap(int width, int height, int index);

        public boolean atBegin();

        public boolean atEnd();

        public void resetForward();

        public int getForward();

        public boolean goNextPage();

        public boolean goPrevPage();
    }

    public interface SizeChangedObserver {
        public void onSizeChanged(int width, int height);
    }

    /** 单页显示 */
    public static final int SHOW_ONE_PAGE = 1;
    /** 双页显示：左边离开的一页，右边当前页 */
    public static final int SHOW_TWO_PAGES = 2;

    private BitmapProvider mBitmapProvider;
    private SizeChangedObserver mSizeChangedObserver;
    /**
     * SHOW_ONE_PAGE or SHOW_TWO_PAGES; any other value draws like one page.
     */
    private int mViewMode = SHOW_ONE_PAGE;
    /**
     * Left, top, right and bottom as fractions of the view's width and height: a left of 0.1 on a
     * 720 px wide view is 72 px.
     */
    private final RectF mMargins = new RectF();
    private final RectF mPageRect = new RectF();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * A finger move within this distance counts as a tap, not a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;

    public CurlView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider;
        // Redraws at once because onDraw reads every page from the provider.
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    /** 是否可翻过最后一页；翻页与否由 provider 决定，此值不用 */
    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    /** 页边距，为视图宽高的比例 */
    public void setMargins(float left, float top, float right, float bottom) {
        mMargins.set(left, top, right, bottom);
        invalidate();
    }

    /** 方向清零，按 provider 的位图重画 */
    public void reset() {
        if (mBitmapProvider != null)
            mBitmapProvider.resetForward();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called on every size change, including the first layout, with the new width and height.
        if (mSizeChangedObserver != null)
            mSizeChangedObserver.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            // Returning true on down is needed to receive the matching up event.
            return true;
        case MotionEvent.ACTION_UP:
            float dx = event.getX() - mDownX;
            // Beyond the slop, the swipe direction wins: dx = -80 with a slop of 16 turns forward.
            // Within it, the release point decides: on a 720 px view, an up at x = 500 is in the
            // right half and turns forward, and x = 200 turns back.
            boolean forward = Math.abs(dx) > mTouchSlop ? dx < 0 : event.getX() > getWidth() / 2;
            turnPage(forward);
            return true;
        default:
            // Moves are consumed but not tracked, and a cancel also lands here, so only an up
            // changes the page.
            return true;
        }
    }

    private void turnPage(boolean forward) {
        if (mBitmapProvider == null)
            return;
        // the provider's own page tests decide whether a turn happens (and tell the reader if not)
        boolean turned = forward ? mBitmapProvider.goNextPage() : mBitmapProvider.goPrevPage();
        if (turned)
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmapProvider == null)
            return;
        int w = getWidth();
        int h = getHeight();
        // For example, 720x1280 with margins of 0.05 all round gives a rectangle from (36, 64) to
        // (684, 1216).
        mPageRect.set(w * mMargins.left, h * mMargins.top, w - w * mMargins.right,
                h - h * mMargins.bottom);
        if (mViewMode == SHOW_TWO_PAGES) {
            float mid = mPageRect.centerX();
            // The split is at the centre of the margin rectangle, not of the view, so unequal side
            // margins still give two halves of equal width.
            drawPage(canvas, 0, new RectF(mPageRect.left, mPageRect.top, mid, mPageRect.bottom));
            drawPage(canvas, 1, new RectF(mid, mPageRect.top, mPageRect.right, mPageRect.bottom));
        } else {
            drawPage(canvas, 1, mPageRect);
        }
    }

    private void drawPage(Canvas canvas, int index, RectF dst) {
        // Width and height are cut to whole pixels; whatever size the provider returns is scaled
        // into dst.
        Bitmap bitmap = mBitmapProvider.getBitmap((int) dst.width(), (int) dst.height(), index);
        // A null or recycled bitmap leaves that area blank instead of failing on draw.
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, null, dst, mPaint);
    }
}
