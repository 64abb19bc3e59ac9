package com.ralreno.oncon.module.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar of shortcuts that stays in view when the service tab's header has scrolled away.
 */
public class APSnapView extends LinearLayout {

    public APSnapView(Context context) {
        super(context);
    }

    public APSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
