package com.ralreno.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar of backgrounds shown while cropping; the listener hears the index and path of a
 * background chosen.
 */
public class BGBar extends LinearLayout {

    public interface OnBgChangeListener {
        void onBgChanged(int index, String bgPath);
    }

    public OnBgChangeListener listener;

    public BGBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BGBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
