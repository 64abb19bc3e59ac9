/*
 * A pull-down header for a vertical LinearLayout: an ad view sits hidden above a search bar and a
 * list, and dragging down while the list is at its top reveals it. onInterceptTouchEvent takes
 * over a downward drag only when isListAtTop reports the list at its top. From then on the
 * handleTouch methods move the ad view by changing its top margin and step the RefreshState from
 * NORMAL to PULL_REFRESH to RELEASE_REFRESH. On release, animateHide starts the Scroller, and
 * computeScroll applies each frame to the margin until the ad is hidden again. lastY, downY and
 * state are shared across these calls for the length of one gesture.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.SearchBar;

public class IMADLinearLayout extends LinearLayout {

    public enum RefreshState {
        /** 初始 */
        NORMAL,

        /** 下拉刷新 */
        PULL_REFRESH,

        /** 释放刷新 */
        RELEASE_REFRESH,

        /** 刷新 */
        LOADING
    };

    public enum LoadState {
        /** 初始 */
        NORMAL,

        /** 载入 */
        LOADING,

        /** 结束 */
        OVER
    };

    /**
     * The list is added third in initViews, after the ad view (index 0) and the search bar (index
     * 1).
     */
    public final static int LIST_CHILD_INDEX = 2;

    public Context context;

    // 刷新View
    public View adView;

    // 搜索View
    public SearchBar searchBar;

    // IMList View
    public View listView;


    /**
     * Drives the hide animation; computeScroll reads its current Y as the ad view's top margin.
     */
    public Scroller scroller;

    /**
     * Moved only by handleTouchMove and handleTouchUp.
     */
    public RefreshState state = RefreshState.NORMAL;

    public LoadState loadState = LoadState.NORMAL;

    /**
     * Set by the first DOWN or MOVE that reaches onTouchEvent and cleared on UP, so downY is taken
     * once per gesture.
     */
    public boolean touchStarted = false;

    public boolean pulling = false;

    /**
     * Y where the current drag was first seen, in this view's coordinates; handleTouchMove
     * measures the drag from it.
     */
    public int downY;

    /**
     * Last seen Y, shared by onInterceptTouchEvent (raw screen Y) and the touch handlers
     * (view-relative Y).
     */
    public int lastY;

    /**
     * Negative ad height; a top margin of this value places the ad view fully above the layout's
     * top edge.
     */
    public int hiddenMargin;

    public int adHeight;

    public IMADLinearLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Both constructors build the children through initViews.
     */
    public IMADLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Intercepting makes later events of this gesture go to onTouchEvent instead of the list.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int nowY = (int) event.getRawY();
                int deltaY = nowY - lastY;

                // Updated on every move, so deltaY is the step since the previous event, not since
                // DOWN.
                lastY = nowY;

                // 当滑动距离大于6且“ListView的第一个Item已经到达顶部”时拦截该事件
                if (deltaY > 6 && isListAtTop()) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }

        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);

                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);

                break;

            case MotionEvent.ACTION_UP:
                handleTouchUp(event);

                break;
        }

        // Returning true keeps every later event of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is false once the animation has ended, so the margin is left alone
        // then.
        if (scroller.computeScrollOffset()) {

            int x = scroller.getCurrY();

            LayoutParams lp = (LayoutParams) adView
                    .getLayoutParams();

            // The clamp keeps the ad from moving above fully hidden. Example: adHeight 200 gives
            // hiddenMargin -200; animateHide from -50 targets -250, and each frame below -200 is
            // held at -200.
            lp.topMargin = Math.max(x, hiddenMargin);

            adView.setLayoutParams(lp);
            adView.invalidate();
            invalidate();
        }
    }

    private void initViews() {

        scroller = new Scroller(context);

        searchBar = new SearchBar(context);

        // Inflated with no parent, so these views start without layout params; measureView falls
        // back to defaults for that case.
        listView = LayoutInflater.from(context).inflate(R.layout.app_im_thread_list_list, null);

        adView = LayoutInflater.from(context).inflate(R.layout.app_im_thread_list_ad, null);

        // Measured before layout so adHeight is known at once to size and hide the ad view.
        measureView(adView);

        adHeight = adView.getMeasuredHeight();

        hiddenMargin = adHeight * -1;


        // The height equals adHeight and the top margin is its negative, so the ad view starts
        // fully out of sight.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, -hiddenMargin);

        lp.topMargin = hiddenMargin;

        lp.gravity = Gravity.CENTER;

        addView(adView, lp);
        addView(searchBar);
        addView(listView);

    }

    /**
     * 获取所包含的ListView是否滚动到了顶部
     *
     * @return true - 顶部；false - 不在顶部
     */
    private boolean isListAtTop() {

        // If child 2 is neither a ListView nor a ScrollView, this returns false and a pull is
        // never intercepted.
        if ((getChildCount() > 1)
                && getChildAt(LIST_CHILD_INDEX) instanceof ListView) {

            ListView listView = (ListView) getChildAt(LIST_CHILD_INDEX);

            // A list with no children yet counts as at the top; otherwise the top counts as
            // reached when the first row sits within 3 pixels of the list padding.
            if (listView.getChildCount() == 0) {
                return true;
            }
            int top = listView.getChildAt(0).getTop();
            int pad = listView.getListPaddingTop();

            return (Math.abs(top - pad) < 3 && listView
                    .getFirstVisiblePosition() == 0);

        } else if ((getChildCount() > 1)
                && getChildAt(LIST_CHILD_INDEX) instanceof ScrollView) {

            ScrollView scrollView = (ScrollView) getChildAt(LIST_CHILD_INDEX);

            return (scrollView.getScrollY() == 0);

        }

        return false;

    }

    private void animateHide() {

        LayoutParams layoutParams = (LayoutParams) adView.getLayoutParams();

        int currY = layoutParams.topMargin;
        // The dy argument is hiddenMargin, so the target is currY plus hiddenMargin, which lies at
        // or above the hidden position; computeScroll clamps it back to hiddenMargin.
        scroller.startScroll(0, currY, 0, hiddenMargin);

        invalidate();

    }

    public void setRefreshViewLP(int deltaY) {

        LayoutParams layoutParams = (LayoutParams) adView
                .getLayoutParams();

        // Half the drag distance is applied. Example: adHeight 200 and a 120 px drag give a margin
        // of -200 + 60 = -140, showing 60 px of the ad.
        layoutParams.topMargin = hiddenMargin + (deltaY / 2);

        adView.setLayoutParams(layoutParams);
        adView.invalidate();
        invalidate();

    }

    private void setState(RefreshState state) {
        switch (state) {
            case NORMAL:
                break;
            case PULL_REFRESH:
                break;
            case RELEASE_REFRESH:
                break;
            case LOADING:
                break;
            default:
                // Every enum value breaks out of the switch, so each state passed in is stored.
                return;
        }

        this.state = state;
    }

    public void handleTouchDown(MotionEvent event) {

        if (!touchStarted) {
            downY = (int) event.getY();
            lastY = (int) event.getY();
            touchStarted = true;
        }
    }

    public void handleTouchMove(MotionEvent event) {

        // When interception happens on a MOVE, this view never gets the DOWN, so the first MOVE
        // here seeds downY and the drag is measured from that point.
        lastY = (int) event.getY();

        if (!touchStarted) {
            downY = (int) event.getY();
            touchStarted = true;
        }

        // A LOADING state ignores drags, so the header is not moved while loading.
        if (!touchStarted || state == RefreshState.LOADING) {
            return;
        }

        int deltaY = lastY - downY;

        switch (state) {

            case NORMAL:
                if (deltaY > 0) {
                    setRefreshViewLP(deltaY);
                    setState(RefreshState.PULL_REFRESH);
                }

                break;

            // Dragging back above the start returns to NORMAL. Passing adHeight switches to
            // RELEASE_REFRESH, e.g. with adHeight 200 a 201 px drag switches and leaves the margin
            // at -200 + 100 = -100.
            case PULL_REFRESH:
                setRefreshViewLP(deltaY);
                if (deltaY < 0) {
                    setState(RefreshState.NORMAL);
                } else if (deltaY > adHeight) {
                    setState(RefreshState.RELEASE_REFRESH);
                }
                break;

            // Past the threshold the margin is no longer updated, so the ad stays where it was
            // when the state changed.
            case RELEASE_REFRESH:

                break;

            default:
                break;
        }

    }

    public void handleTouchUp(MotionEvent event) {

        // Reset before the LOADING check, so the next gesture starts fresh even while loading.
        touchStarted = false;
        pulling = false;

        if (state == RefreshState.LOADING) {
            return;
        }

        switch (state) {

            // Both pulled states end the same way: back to NORMAL and animate the ad out of sight.
            case PULL_REFRESH:
                setState(RefreshState.NORMAL);
                animateHide();

                break;

            case RELEASE_REFRESH:
                setState(RefreshState.NORMAL);
                animateHide();

                break;

            default:
                break;
        }

    }
    private void measureView(View child) {

        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Parent spec 0 means UNSPECIFIED with size 0, so the width is not bounded by a parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;

        int childHeightSpec;

        // A fixed positive height is measured exactly; MATCH_PARENT, WRAP_CONTENT or 0 instead
        // gets an unbounded height so the view reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec
                    .makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);

    }

}
