package com.ralreno.oncon.widget.pagerecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.LifecycleManager;

/**
 * A page that is told when it shows and hides: on attaching to and detaching from the window
 * (through its LifecycleManager), and when the host calls the manager's onResume and onStop.
 */
public abstract class PageView extends FrameLayout {

    public final LifecycleManager lifecycleManager = new LifecycleManager(this);

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onShow();

    public abstract void onHide();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleManager.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleManager.onDetach();
    }
}
