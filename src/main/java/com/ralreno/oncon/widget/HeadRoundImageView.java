package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A contact's head picture drawn as a circle (a HeadImageView that is always round).
 */
public class HeadRoundImageView extends HeadImageView {

    public HeadRoundImageView(Context context) {
        this(context, null);
    }

    public HeadRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRound = true;
    }
}
