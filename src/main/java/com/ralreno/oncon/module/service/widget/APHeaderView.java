package com.ralreno.oncon.module.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralreno.oncon.module.service.widget.support.ATHeaderBehavior;

/**
 * The collapsing header of the service tab: it scrolls up until only its last child (the snap bar)
 * stays, and a fling it cannot take goes to its listener.
 */
public class APHeaderView extends LinearLayout implements CoordinatorLayout.AttachedBehavior {

    /** Told of the part of a fling the header could not take. */
    public interface OnHeaderFlingUnConsumedListener {
        int onFlingUnConsumed(APHeaderView view, int dx, int dy);
    }

    /** The header's behavior: it also settles the header fully open or closed when scrolling stops. */
    public static class Behavior extends ATHeaderBehavior {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void onScrollIdle(CoordinatorLayout parent, APHeaderView header) {
            int offset = getOffset(header);
            int range = header.getScrollRange();
            int target = -offset < range / 2 ? 0 : -range;
            scroll(parent, header, target - offset, -range, 0);
        }
    }

    private final Behavior behavior = new Behavior();
    private OnHeaderFlingUnConsumedListener flingListener;

    public APHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public APHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @NonNull
    @Override
    public Behavior getBehavior() {
        return behavior;
    }

    /** How far the header scrolls up: its height less that of its last child. */
    public int getScrollRange() {
        View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return Math.max(0, getHeight() - (last == null ? 0 : last.getHeight()));
    }

    public void setOnHeaderFlingUnConsumedListener(OnHeaderFlingUnConsumedListener listener) {
        this.flingListener = listener;
    }

    /** Hands the part dy of a fling the header could not take to the listener. */
    public int dispatchFlingUnConsumed(int dx, int dy) {
        return flingListener == null ? 0 : flingListener.onFlingUnConsumed(this, dx, dy);
    }
}
