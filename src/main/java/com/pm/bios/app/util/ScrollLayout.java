/*
 * Lays its children side by side, each one page wide, and pages between them by scrolling the
 * container horizontally. A Scroller drives the slide, and computeScroll steps it on each frame.
 * mCurScreen holds the target page: snapToScreen sets it and onLayout restores it.
 */
package com.pm.bios.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：子视图各占一屏并排，snapToScreen 滑到指定页
 */
public class ScrollLayout extends ViewGroup {
	private final Scroller mScroller;
	private int mCurScreen = 0;
	private OnViewChangeListener mOnViewChangeListener;

	public interface OnViewChangeListener {
		void OnViewChange(int viewIndex);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the layout's own measure specs, so each is as wide as one page.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// At a width of 720, child 2 spans x from 1440 to 2160.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// This is skipped during a slide so that a relayout does not cut the animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * 滑到第 whichScreen 页并通知监听者
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps into range: with 3 children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 720 px slide takes 720
		// ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		// The listener hears the new page when the slide starts, not when it ends.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame until the scroller reports it has finished.
			postInvalidate();
		}
	}
}
