/*
 * Custom horizontal pager. Each child is one full-width page laid side by side, and the view's
 * scroll offset, moved by a Scroller or by dragging, decides which page shows. mCurScreen is the
 * shared state that snapping, layout and the end-copy jump in computeScroll all read, so it must
 * stay a valid child index.
 */
package com.rentarix.whapp.pluge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.List;

/**
 * Banner of images that pages sideways by drag or by swipLeft() (the auto swipe). The pages are
 * [last, item 0 .. item n-1, first]: a swipe onto an end copy jumps back to the real item, so the
 * banner goes round. Page changes report the page position (0..n+1), taps the item index (0..n-1).
 */
public class AutoSViewPager extends ViewGroup {

	public interface OnViewChangeListener {
		void onViewChange(int position);
	}

	public interface OnItemViewEvent {
		void onItemViewClick(int id);

		/** Called when a finger goes down on the banner. */
		boolean onItemTouch();
	}

	private Scroller mScroller;
	/**
	 * Starts at 1 because page 0 is the copy of the last item.
	 */
	private int mCurScreen = 1;
	private int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private OnViewChangeListener mViewChangeListener;
	private OnItemViewEvent mItemViewEvent;

	public AutoSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mViewChangeListener = listener;
	}

	public void setOnItemViewClick(OnItemViewEvent event) {
		mItemViewEvent = event;
	}

	/**
	 * Shows one page per image and starts on item 0.
	 */
	public void setImageResId(List<Integer> resIds) {
		removeAllViews();
		int len = resIds.size();
		if (len == 0) {
			return;
		}
		// With images A, B, C the children are C, A, B, C, A: five pages, where the item index is
		// the page index minus 1.
		addImage(resIds.get(len - 1));
		for (int resId : resIds) {
			addImage(resId);
		}
		addImage(resIds.get(0));
		mScroller.forceFinished(true);
		mCurScreen = 1;
		// Before layout the width is 0; onLayout repeats this scroll once the width is known.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	private void addImage(int resId) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(resId);
		addView(iv);
	}

	public boolean isScrollFinished() {
		return mScroller.isFinished();
	}

	/** Moves to the next page. */
	public void swipLeft() {
		snapToScreen(mCurScreen + 1);
	}

	private void snapToScreen(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Clamped to 0..count-1, so a swipe started while already on the last copy cannot run past
		// it.
		screen = Math.max(0, Math.min(screen, count - 1));
		mCurScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		// The duration in ms is twice the distance in pixels: moving 300 px takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
		if (mViewChangeListener != null) {
			mViewChangeListener.onViewChange(screen);
		}
	}

	@Override
	public void computeScroll() {
		// Runs on every draw while the Scroller animates. Once the animation stops on page 0 or
		// the last page, the jump happens without animation: with five pages, page 4 becomes 1 and
		// page 0 becomes 3.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (getChildCount() > 2 && (mCurScreen == 0 || mCurScreen == getChildCount() - 1)) {
			// On an end copy: jump to the real page it shows.
			mCurScreen = mCurScreen == 0 ? getChildCount() - 2 : 1;
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped during an animation, so a layout pass does not cut the scroll short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width = getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Halts any running snap so the finger takes over from the current offset.
			mScroller.forceFinished(true);
			mDownX = mLastX = event.getX();
			if (mItemViewEvent != null) {
				mItemViewEvent.onItemTouch();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the scroll offset by the same number of pixels, toward
			// the next page.
			scrollBy((int) (mLastX - event.getX()), 0);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release that moved less than the touch slop counts as a tap.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - mDownX) < mTouchSlop
					&& mItemViewEvent != null && getChildCount() > 2) {
				// Taps on the copies map to the item they show: with three items, page 0 gives 2
				// and page 4 gives 0.
				int item = mCurScreen - 1;
				if (item < 0) {
					item = getChildCount() - 3;
				} else if (item > getChildCount() - 3) {
					item = 0;
				}
				mItemViewEvent.onItemViewClick(item);
			}
			if (width > 0) {
				// Rounds to the nearest page: with width 100 and scroll 160, (160 + 50) / 100 = 2.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			break;
		}
		// Always consumes the event, so the later MOVE and UP events keep arriving.
		return true;
	}
}
