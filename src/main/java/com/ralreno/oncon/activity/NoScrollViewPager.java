/*
 * A ViewPager whose swiping is switched by the global AppConfig.scrollEnabled flag. When the flag
 * is false, both touch hooks return false, so drags never change the page.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.AppConfig;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on each event, so changing it takes effect from the next touch event.
        if (AppConfig.scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (AppConfig.scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
