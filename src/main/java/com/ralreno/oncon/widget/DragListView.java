/*
 * Turns a ListView into a pull-to-refresh list with a tap-to-load-more footer. The header is
 * inflated, measured once and hidden above the list by a negative top padding equal to its height.
 * onTouchEvent passes down, move and up events to handleDown, handleMove and handleUp, which grow
 * that padding with the finger and step headState through normal, pull, release and loading. A
 * pull can begin only while onScroll reports position 0 as the first visible row. Callers set the
 * footer's state, and a tap on the footer calls the listener's loadMore.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

/**
 * 自定义的ListView
 * 
 * 1.单击加载更多的效果 2.下拉刷新的效果
 * 
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    // 当前加载更多的状态
    public static enum FooterState {
        /**
         * Footer states: LV_LOADING spins the progress, LV_OVER hides the text and LV_RETRY shows
         * the retry text; only LV_NORMAL and LV_RETRY let a tap start a load.
         */
        LV_NORMAL, LV_LOADING, LV_OVER, LV_RETRY;
    }

    // 下拉刷新的不同状态
    public static enum HeaderState {
        /**
         * Header states in the order a pull moves through them; LV_LOADING lasts until resetHeader
         * or onRefreshComplete runs.
         */
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING;
    }

    /** The footer states under the names the mall screen uses; the same as FooterState. */
    public static enum LoadMoreState {
        /**
         * Converted by setLoadMoreState through the constant's name, so each name here must match
         * a FooterState constant.
         */
        LV_NORMAL, LV_LOADING, LV_OVER, LV_RETRY;
    }

    /** The header states under the names the mall screen uses; the same as HeaderState. */
    public static enum RefreshState {
        /**
         * Converted by setRefreshState through the constant's name, so each name here must match a
         * HeaderState constant.
         */
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING;
    }

    /** A RefreshListener whose load-more call is named onLoadMore. */
    public static interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    // 下拉距离的缩放系数
    public static final int MODE_DRAG = 2;
    public View headView; // 头部View
    public ImageView headArrow; // 头部箭头
    public ImageView headProgress; // 头部滚动条
    public TextView headText; // 头部文字
    /**
     * Starts at -1, so no pull can begin until onScroll has reported the list at its top; 0 means
     * the header row is the first one visible.
     */
    public int firstVisibleItem = -1; // 第一个可见的Item
    public int pullStartY; // 按下时的Y坐标
    /**
     * Latest Y of a move; handleMove subtracts pullStartY from it to get the pull distance.
     */
    public int currentY;
    public boolean pullStarted = false; // 是否开始下拉
    public int headHeight; // 头部的高度，通过这个值控制整个头部的显示
    public Animation rotateUp, rotateDown; // 箭头旋转动画
    public View footView; // 底部View
    public ImageView footProgress; // 底部滚动条
    public TextView footText; // 底部文字
    /** The footer's progress and text, and the header's, under the names the mall screen uses. */
    public ImageView loadingProgressView;
    public TextView loadingTextView;
    public ImageView refreshProgressView;
    public TextView refreshTextView;
    /**
     * Read by handleMove and handleUp to pick the next step; written only by setHeadState, after
     * it has updated the header views.
     */
    public HeaderState headState = HeaderState.LV_NORMAL;
    /**
     * Checked by onClick so that a load starts only from LV_NORMAL or LV_RETRY; written only by
     * setFootState.
     */
    public FooterState footState = FooterState.LV_NORMAL;
    public RefreshListener refreshListener; // 刷新监听器
    // 箭头翻转标记
    public boolean arrowFlipPending = false;
    // 控制滚动
    public boolean scrollEnabled = true;

    /**
     * 初始化尾部
     * 
     * @param context
     */
    private void initFooter(Context context) {
        // Inflated without a parent, then added as the list's footer; the footer is its own click
        // target, handled by onClick.
        footView = LayoutInflater.from(context).inflate(R.layout.moreapp_loading, null);
        footText = (TextView)footView.findViewById(R.id.footTV);
        footProgress = (ImageView)footView.findViewById(R.id.footprogress);
        loadingProgressView = footProgress;
        loadingTextView = footText;
        footView.setOnClickListener(this);
        this.addFooterView(footView);
    }

    /**
     * 动画初始化
     */
    private void initAnimations() {
        // Both arrow animations turn about the view's center over 250 ms and keep their end angle,
        // so the arrow stays flipped after rotateUp until rotateDown or clearAnimation.
        rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(250);
        rotateDown.setFillAfter(true);
    }

    /**
     * 设置刷新接口的监听器
     * 
     * @param listener
     */
    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Wraps the two-method listener in a RefreshListener; it replaces any listener set before,
     * since one field holds it.
     */
    public void setOnRefreshListener(final OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void loadMore() {
                listener.onLoadMore();
            }
        });
    }

    /** The same as setFootOver. */
    public void setLoadFinished(boolean finished) {
        setFootOver(finished);
    }

    public void setLoadMoreState(LoadMoreState state) {
        // Maps by constant name, e.g. LoadMoreState.LV_RETRY becomes FooterState.LV_RETRY.
        setFootState(FooterState.valueOf(state.name()));
    }

    public void setRefreshState(RefreshState state) {
        setHeadState(HeaderState.valueOf(state.name()));
    }

    /** The same as resetHeader. */
    public void onRefreshComplete() {
        resetHeader();
    }

    /**
     * 通知刷新的回调函数
     */
    private void notifyRefresh() {
        // Does nothing without a listener, though the header is already in LV_LOADING by then.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 显示加载更多的滚动条
     */
    private void showFootProgress() {
        // The animation is loaded again on each call, so each loading state starts a fresh spin.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_sync_msg);
        anim.setInterpolator(new LinearInterpolator());
        footProgress.setVisibility(View.VISIBLE);
        footProgress.startAnimation(anim);
    }

    /**
     * 显示下拉刷新的滚动条
     */
    private void showHeadProgress() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_sync_msg);
        anim.setInterpolator(new LinearInterpolator());
        headProgress.setVisibility(View.VISIBLE);
        headProgress.startAnimation(anim);
    }

    public DragListView(Context context) {
        super(context, (AttributeSet)null);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        initHeader(context);
        initFooter(context);
        // 绑定滚动监听器
        this.setOnScrollListener(this);
    }

    public void initHeader(Context context) {
        headView = LayoutInflater.from(context).inflate(R.layout.moreapp_loading_head, null);
        headArrow = (ImageView)headView.findViewById(R.id.headIV);
        headArrow.setMinimumWidth(60);
        headProgress = (ImageView)headView.findViewById(R.id.headprogress);
        headText = (TextView)headView.findViewById(R.id.headTV);
        refreshProgressView = headProgress;
        refreshTextView = headText;

        // Measured before it is attached so that headHeight is known at once; the negative top
        // padding of the same size then pushes the whole header above the list.
        measureView(headView);
        headHeight = headView.getMeasuredHeight();

        // Added as a non-selectable header, so it takes list position 0; this is why
        // firstVisibleItem == 0 means the list is at its top.
        this.addHeaderView(headView, null, false);
        headView.setPadding(0, -1 * headHeight, 0, 0);

        initAnimations();
    }

    // 测量头部的View
    private void measureView(View child) {
        // Without layout params the header is measured as full width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; match-parent, wrap-content or zero is
        // measured unbounded, so the content sets the height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while loading or after LV_OVER, so repeated taps don't request the same
        // page twice; the caller must later move the footer out of LV_LOADING.
        if (refreshListener != null) {
            if (footState == FooterState.LV_NORMAL || footState == FooterState.LV_RETRY) {
                setFootState(FooterState.LV_LOADING);
                refreshListener.loadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept so that touch handling can tell whether the list is scrolled to its top.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull state is updated first; the list's own scrolling runs afterwards, unless a pull has
        // turned it off.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the pull without starting a refresh.
                if (headState == HeaderState.LV_RELEASE_REFRESH) {
                    setHeadState(HeaderState.LV_PULL_REFRESH);
                }
                handleUp(ev);
                break;
        }
        // While scrollEnabled is false the event is consumed without reaching ListView, so the
        // list does not scroll; handleUp turns scrolling back on.
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }

    }

    /**
     * 按下触发的事件
     * 
     * @param ev
     */
    public void handleDown(MotionEvent ev) {
        // A second down during a pull, or a down while the list is not at its top, keeps the
        // earlier start point.
        if (pullStarted || firstVisibleItem != 0) {
            return;
        } else {
            this.pullStartY = (int)ev.getY();
            pullStarted = true;
        }
    }

    /**
     * 移动触发的事件
     * 
     * @param ev
     */
    public void handleMove(MotionEvent ev) {
        this.currentY = (int)ev.getY();
        // A move can also start the pull, for a gesture that began lower down and scrolled the
        // list to its top.
        if (!pullStarted && firstVisibleItem == 0) {
            pullStartY = (int)ev.getY();
            pullStarted = true;
        }
        // 开始下拉
        if (pullStarted && headState != HeaderState.LV_LOADING) {
            // 平滑的一个值
            int offset = (currentY - pullStartY) / MODE_DRAG;
            // offset is half the finger travel. With headHeight 80, a 100-pixel drag gives offset
            // 50 and top padding -30, so 50 pixels of header show; past a 160-pixel drag, offset
            // exceeds 80 and the state becomes release.
            switch (headState) {
                case LV_NORMAL:
                    if (offset > 0) {
                        headView.setPadding(0, offset - headHeight, 0, 0);
                        setHeadState(HeaderState.LV_PULL_REFRESH);
                    }
                    break;
                case LV_PULL_REFRESH:
                    // Keeps the list pinned at the header while the padding changes.
                    setSelection(0);
                    headView.setPadding(0, offset - headHeight, 0, 0);
                    // Dragging back above the start point returns to LV_NORMAL and stops list
                    // scrolling until the finger lifts.
                    if (offset < 0) {
                        scrollEnabled = false;
                        setHeadState(HeaderState.LV_NORMAL);
                        Log.i("jj", "isScroller=" + scrollEnabled);
                    } else if (offset > headHeight) {
                        setHeadState(HeaderState.LV_RELEASE_REFRESH);
                    }
                    break;
                case LV_RELEASE_REFRESH:
                    setSelection(0);
                    headView.setPadding(0, offset - headHeight, 0, 0);
                    // Falling back within the header height flags the arrow to turn back with
                    // rotateDown; going above the start point returns to LV_NORMAL.
                    if (offset >= 0 && offset <= headHeight) {
                        arrowFlipPending = true;
                        setHeadState(HeaderState.LV_PULL_REFRESH);
                    } else if (offset < 0) {
                        setHeadState(HeaderState.LV_NORMAL);
                    }
                    break;
            }
        }
    }

    /**
     * 松手触发的事件
     * 
     * @param ev
     */
    public void handleUp(MotionEvent ev) {
        // These flags are cleared on every up or cancel, whatever the header state.
        pullStarted = false;
        scrollEnabled = true;
        arrowFlipPending = false;
        switch (headState) {
            // Released before reaching the header height: the header hides again with no refresh.
            case LV_PULL_REFRESH:
                headView.setPadding(0, -1 * headHeight, 0, 0);
                setHeadState(HeaderState.LV_NORMAL);
                break;
            case LV_NORMAL:
                // DO NOTHING
                break;
            // Released past it: the header shows in full at zero padding and the listener is told
            // to refresh; in LV_LOADING, moves and later ups change nothing until resetHeader.
            case LV_RELEASE_REFRESH:
                headView.setPadding(0, 0, 0, 0);
                setHeadState(HeaderState.LV_LOADING);
                notifyRefresh(); // 通知刷新
                break;
            default:
                break;
        }
    }

    /**
     * 设置头部下拉刷新的状态
     * 
     * @param headState
     */
    public void setHeadState(HeaderState headState) {
        // The header views are updated first and the state is recorded last, so headState names
        // the state whose views are shown.
        switch (headState) {
            case LV_NORMAL:
                headArrow.clearAnimation();
                headArrow.setImageResource(R.drawable.arrow);
                break;
            case LV_PULL_REFRESH:
                hideHeadProgress();
                headArrow.setVisibility(View.VISIBLE);
                headText.setVisibility(View.VISIBLE);
                headText.setText("下拉刷新");
                // Any running flip is cleared; the arrow turns back only when handleMove flagged a
                // return from release, so a state entered from LV_NORMAL shows the arrow unturned.
                headArrow.clearAnimation();
                if (arrowFlipPending) {
                    arrowFlipPending = false;
                    headArrow.clearAnimation();
                    headArrow.startAnimation(rotateDown);
                }
                break;
            case LV_RELEASE_REFRESH:
                hideHeadProgress();
                headArrow.setVisibility(View.VISIBLE);
                headText.setVisibility(View.VISIBLE);
                headText.setText("松开刷新");
                headArrow.clearAnimation();
                headArrow.startAnimation(rotateUp);
                break;
            case LV_LOADING:
                showHeadProgress();
                headArrow.clearAnimation();
                headArrow.setVisibility(View.GONE);
                headText.setVisibility(View.VISIBLE);
                headText.setText(R.string.moreapp_downloading);
                break;
            default:
                return;
        }
        this.headState = headState;
    }

    // 隐藏进度条
    private void hideHeadProgress() {
        headProgress.setVisibility(View.GONE);
        headProgress.clearAnimation();
    }

    /**
     * 重置头部
     */
    public void resetHeader() {
        // Hides the header above the list and leaves LV_LOADING; the end of a refresh is expected
        // to come here, either directly or through onRefreshComplete.
        headView.setPadding(0, -1 * headHeight, 0, 0);
        setHeadState(HeaderState.LV_NORMAL);
    }

    /**
     * 刷新监听器
     */
    public static interface RefreshListener {

        /**
         * Called from handleUp when a pull is released past the header height.
         */
        void onRefresh();

        /**
         * Called from onClick when the footer is tapped in LV_NORMAL or LV_RETRY, after the footer
         * has switched to LV_LOADING.
         */
        void loadMore();

    }

    /**
     * true shows the finished footer with no text; false makes the footer tappable again.
     */
    public void setFootOver(boolean over) {
        if (over) {
            setFootState(FooterState.LV_OVER);
        } else {
            setFootState(FooterState.LV_NORMAL);
        }
    }

    /**
     * 更新底部的加载更多的状态
     * 
     * @param footState
     */
    public void setFootState(FooterState footState) {
        // Only LV_LOADING spins the progress; every other state stops it and hides it.
        switch (footState) {
            case LV_NORMAL:
                hideFootProgress();
                footText.setVisibility(View.VISIBLE);
                footText.setText(R.string.look_for_more);
                break;
            case LV_LOADING:
                showFootProgress();
                footText.setVisibility(View.VISIBLE);
                footText.setText(R.string.moreapp_downloading);
                break;
            case LV_OVER:
                hideFootProgress();
                footText.setVisibility(View.GONE);
                footText.setText("");
                break;
            case LV_RETRY:
                hideFootProgress();
                footText.setVisibility(View.VISIBLE);
                footText.setText(R.string.retry);
                break;
            default:
                break;
        }
        this.footState = footState;
    }

    // 隐藏进度条
    private void hideFootProgress() {
        footProgress.setVisibility(View.GONE);
        footProgress.clearAnimation();
    }
}
