package com.ralreno.appad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal flow of pages (the ad banner) that can turn by itself every time span and tells a
 * flow listener (its indicator) which page shows. While a finger is on it, the containers around
 * it are kept from taking the swipe.
 */
public class ViewFlow extends ViewPager {

    /** Told which page of how many the flow shows. */
    public interface FlowListener {
        void onSwitched(int position, int count);
    }

    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeSpan = 3000;
    private boolean autoFlow = false;
    private FlowListener flowListener;
    private int startScreen;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoFlow && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, (AttributeSet) null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyFlowListener();
            }
        });
    }

    /** A flow that starts at page defaultScreen. */
    public ViewFlow(Context context, int defaultScreen) {
        this(context, (AttributeSet) null);
        startScreen = defaultScreen;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && startScreen > 0) {
            setCurrentItem(startScreen, false);
            startScreen = 0;
        }
    }

    public void setSelection(int position) {
        setCurrentItem(position, false);
        notifyFlowListener();
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setFlowIndicator(FlowListener listener) {
        this.flowListener = listener;
        notifyFlowListener();
    }

    public void startAutoFlow() {
        stopAutoFlow();
        autoFlow = true;
        handler.postDelayed(next, timeSpan);
    }

    public void stopAutoFlow() {
        autoFlow = false;
        handler.removeCallbacks(next);
    }

    private void notifyFlowListener() {
        if (flowListener != null && getAdapter() != null) {
            flowListener.onSwitched(getCurrentItem(), getAdapter().getCount());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean down = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
        if (topContainer != null) {
            topContainer.requestDisallowInterceptTouchEvent(down);
        }
        if (bottomContainer != null) {
            bottomContainer.requestDisallowInterceptTouchEvent(down);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoFlow();
        super.onDetachedFromWindow();
    }
}
