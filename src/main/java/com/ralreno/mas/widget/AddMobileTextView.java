package com.ralreno.mas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The "+" chip after the chosen numbers of a message; a tap adds another number. */
public class AddMobileTextView extends TextView {

    public AddMobileTextView(Context context) {
        this(context, null);
    }

    public AddMobileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+");
        setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
    }
}
