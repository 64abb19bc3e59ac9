package com.ralreno.mas.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The removable chip of the message screens; the same view as the app's
 * com.ralreno.oncon.widget.CancleableTextView.
 */
public class CancleableTextView extends com.ralreno.oncon.widget.CancleableTextView {

    /** True for a number typed in by hand, false for one picked from the contacts. */
    public boolean fillIn;

    public CancleableTextView(Context context) {
        super(context);
    }

    public CancleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFillIn() {
        return fillIn;
    }

    public void setFillIn(boolean fillIn) {
        this.fillIn = fillIn;
    }
}
