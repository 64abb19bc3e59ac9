/*
 * Lays children side by side as full-width screens and pages between them horizontally.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop or starts while a
 * scroll is still running. onTouchEvent then drags the content and, on release, snaps by fling
 * velocity or to the nearest screen. snapToScreen updates currentScreen, notifies both listeners
 * and starts the Scroller, which computeScroll applies frame by frame. Both dimensions must be
 * measured EXACTLY.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
	private Scroller scroller;
	private int defaultScreen = 0;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private static final int SNAP_PREVIOUS = 0;
	private static final int SNAP_NEXT = 1;
	private static final int VELOCITY_THRESHOLD = 600;
	/**
	 * 0 means idle and 1 means dragging; shared by onInterceptTouchEvent and onTouchEvent.
	 */
	private int touchState = 0;
	private float lastTouchX = 0;
	private int currentScreen;
	/**
	 * 页面状态滚动改变监听器
	 */
	private PageListener pageListener;
	/**
	 * 页面数据改变监听器
	 */
	private PageDataListener pageDataListener;

	public ScrollLayout(Context context) {
		super(context);
		this.scroller = new Scroller(context);
		this.currentScreen = this.defaultScreen;
		this.touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
		this.currentScreen = this.defaultScreen;
		this.touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.scroller = new Scroller(context);
		this.currentScreen = this.defaultScreen;
		this.touchSlop = ViewConfiguration.get(this.getContext())
				.getScaledTouchSlop();
	}

	public void snapToCurrentScreen() {
		int nScreenWidth = this.getWidth();
		int nScrollX = this.getScrollX();
		// Rounds to the nearest screen: width 1080 and scrollX 600 give (600 + 540) / 1080 = 1,
		// while scrollX 500 gives 0.
		int destScreen = (nScrollX + nScreenWidth / 2) / nScreenWidth;
		snapToScreen(destScreen);
	}

	public void computeScroll() {
		// Each frame takes the Scroller's next offset and requests another pass until the scroll
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getCurScreen() {
		return currentScreen;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once dragging has begun, further moves are taken without checking the slop again.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != 0)) {
			return true;
		}

		float curTouchX = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchX = curTouchX;
			// A touch that lands while a scroll is still running is intercepted at once, so the
			// user can catch the page.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			touchState = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Movement beyond the system touch slop starts a drag, so small finger jitter still
			// reaches the children.
			if ((int) Math.abs(lastTouchX - curTouchX) > touchSlop) {
				touchState = 1;
			}
			break;
		}
		}

		return touchState != 0;
	}

	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int nChildCount = this.getChildCount();
		int curScreenWidth = 0;
		// Children are placed left to right at their measured widths; GONE children take no space,
		// so they shift the screen indices used by the paging math.
		for (int i = 0; i < nChildCount; i++) {
			View childView = this.getChildAt(i);

			if (childView.getVisibility() != View.GONE) {
				int nChildWidth = childView.getMeasuredWidth();
				childView.layout(curScreenWidth, 0,
						curScreenWidth + nChildWidth,
						childView.getMeasuredHeight());
				curScreenWidth += nChildWidth;
			}

		}
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Every child receives this view's own exact spec, so each is exactly one screen wide
			// and tall.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Restores the scroll offset to the current screen, keeping the same page after a size
		// change.
		scrollTo(currentScreen * width, 0);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is obtained on the first event of a gesture and recycled on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		}
		case MotionEvent.ACTION_UP: {
			VelocityTracker tracker = velocityTracker;
			// Velocity is in pixels per second; a positive value means the finger moved right,
			// toward the previous screen.
			tracker.computeCurrentVelocity(1000);
			int xVelocity = (int) tracker.getXVelocity();

			// Neighbour flings are checked first, then wrap-around: with 3 screens, a rightward
			// fling on screen 0 jumps to screen 2 and a leftward fling on screen 2 jumps to 0.
			// Slower releases snap to the nearest screen.
			if ((xVelocity > VELOCITY_THRESHOLD) && (currentScreen > 0)) {
				snapToScreen(currentScreen - 1);
			} else if ((xVelocity < -VELOCITY_THRESHOLD)
					&& (currentScreen < getChildCount() - 1)) {
				snapToScreen(currentScreen + 1);
			} else if ((xVelocity > VELOCITY_THRESHOLD) && (currentScreen == 0)) {
				snapToScreen(getChildCount() - 1);
			} else if ((xVelocity < -VELOCITY_THRESHOLD)
					&& (currentScreen == getChildCount() - 1)) {
				snapToScreen(0);
			} else {
				snapToCurrentScreen();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			touchState = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Moving the finger left gives a positive delta, scrolling the content right toward
			// later screens.
			int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaX, 0);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			touchState = 0;
			break;
		}
		}

		return true;

	}

	public void setPageDataListener(PageDataListener pageDataListener) {
		this.pageDataListener = pageDataListener;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setToScreen(int whichScreen) {
		// Clamps and jumps straight to the screen without a Scroller animation or listener calls.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);

	}

	public void snapToScreen(int whichScreen) {
		// Clamps to valid indices: with 3 children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// If the view is already at that screen, nothing happens and the listeners are not called.
		if (getScrollX() != (whichScreen * getWidth())) {
			int delta = whichScreen * getWidth() - getScrollX();
			// A duration of 0 means the Scroller reaches its target on the first computeScroll, so
			// the page jumps rather than glides.
			scroller.startScroll(getScrollX(), 0, delta, 0, 0);
			currentScreen = whichScreen;
			if (pageListener != null) {
				pageListener.onPageSelected(this, currentScreen);
			}
			if (pageDataListener != null) {
				pageDataListener.onPageDataChanged(this, currentScreen);
			}
			invalidate();
		}

	}

	public interface PageListener {
		void onPageSelected(View v, int pageid);

	}

	public interface PageDataListener {
		void onPageDataChanged(View childView, int pageid);

	}

}
