package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of "my apps" of the app center; the page sets its height to fit all rows.
 */
public class MyAppSticklyGridHeadersView extends GridView {

    public MyAppSticklyGridHeadersView(Context context) {
        super(context);
    }

    public MyAppSticklyGridHeadersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
