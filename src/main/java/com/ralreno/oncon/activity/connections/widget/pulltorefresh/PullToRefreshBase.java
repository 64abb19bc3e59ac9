package com.ralreno.oncon.activity.connections.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A view (the refreshable view: a list, a scroll view) that can be pulled down from its top or
 * up from its end to ask for a refresh. Pulled further than the header's height and let go, it
 * shows "refreshing" and tells its listener; onRefreshComplete puts it back. The mode says which
 * ends can be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The labels of the header and footer. */
    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            updateLabels();
        }
    }

    /** The drag is divided by this, so the content moves slower than the finger. */
    public static final float FRICTION = 2.0f;

    public T refreshableView;
    public TextView headerView;
    public TextView footerView;
    public Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshing: PULL_FROM_START or PULL_FROM_END, else null. */
    public Mode currentMode;
    public boolean refreshing;
    public boolean dragging;
    public float initialY;
    public float lastY;
    public int touchSlop;
    public CharSequence lastUpdatedLabel;
    public OnRefreshListener<T> onRefreshListener;
    public OnRefreshListener2<T> onRefreshListener2;
    public final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLabels();
        showEnds();
    }

    /** Makes the view that is pulled. */
    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at the top, so a pull down can start. */
    public abstract boolean isReadyForPullStart();

    /** Whether the view shows its last content at the bottom, so a pull up can start. */
    public abstract boolean isReadyForPullEnd();

    /** Views given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        showEnds();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
        this.onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
        this.onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the start end refreshing and tells the listener, as a pull down would. */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefreshing(mode.showHeader() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
        }
    }

    /** Shows the given end refreshing and tells the listener, as a pull at that end would. */
    public void setRefreshing(Mode end) {
        if (!refreshing) {
            startRefreshing(end);
        }
    }

    /** The refresh is over: the pulled end goes back to its resting state. */
    public void onRefreshComplete() {
        refreshing = false;
        currentMode = null;
        scrollTo(0, 0);
        updateLabels();
        showEnds();
    }

    private void startRefreshing(Mode end) {
        refreshing = true;
        currentMode = end;
        updateLabels();
        showEnds();
        scrollTo(0, 0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (end == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The header and footer show only while pulled or refreshing at their end. */
    private void showEnds() {
        headerView.setVisibility(currentMode == Mode.PULL_FROM_START ? VISIBLE : GONE);
        footerView.setVisibility(currentMode == Mode.PULL_FROM_END ? VISIBLE : GONE);
    }

    private void updateLabels() {
        CharSequence text = getResources().getText(refreshing ? R.string.refreshing : R.string.pull_refresh);
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            text = text + "\n" + lastUpdatedLabel;
        }
        headerView.setText(text);
        footerView.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && mode.showHeader() && isReadyForPullStart()) {
                    beginDrag(Mode.PULL_FROM_START, event.getY());
                } else if (dy < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
                    beginDrag(Mode.PULL_FROM_END, event.getY());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void beginDrag(Mode end, float y) {
        dragging = true;
        currentMode = end;
        lastY = y;
        showEnds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                float pulled = (lastY - initialY) / FRICTION;
                if (currentMode == Mode.PULL_FROM_START) {
                    scrollTo(0, (int) -Math.max(0, pulled) + headerView.getHeight());
                } else {
                    scrollTo(0, (int) -Math.min(0, pulled) - footerView.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float distance = Math.abs(lastY - initialY) / FRICTION;
                int threshold = currentMode == Mode.PULL_FROM_START ? headerView.getHeight() : footerView.getHeight();
                if (event.getAction() == MotionEvent.ACTION_UP && distance >= threshold) {
                    startRefreshing(currentMode);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
