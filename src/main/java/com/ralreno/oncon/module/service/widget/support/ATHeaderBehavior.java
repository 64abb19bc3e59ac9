package com.ralreno.oncon.module.service.widget.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Moves a header view up and down inside its CoordinatorLayout by an offset (its translation),
 * kept between a minimum and a maximum.
 */
public class ATHeaderBehavior extends CoordinatorLayout.Behavior<View> {

    public ATHeaderBehavior() {
    }

    public ATHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOffset(View header) {
        return (int) header.getTranslationY();
    }

    /**
     * Moves the header by dy (negative: up), kept within [minOffset, maxOffset]; returns the part
     * of dy it took.
     */
    public int scroll(CoordinatorLayout parent, View header, int dy, int minOffset, int maxOffset) {
        int current = getOffset(header);
        int target = Math.max(minOffset, Math.min(maxOffset, current + dy));
        header.setTranslationY(target);
        return target - current;
    }
}
