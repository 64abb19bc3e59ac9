/*
 * Stacks every non-null view an adapter produces as direct children of a LinearLayout, with no
 * scrolling or row recycling; setAdapter stores the adapter and rebuilds the children at once.
 */
package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 自定义的资料列表 将Adapter的每一项逐个添加到LinearLayout中
 *
 */
public class SelfControlInfoListView extends LinearLayout {
    public BaseAdapter adapter;

    public SelfControlInfoListView(Context context) {
        super(context);
        // Only this constructor forces vertical stacking; the XML constructor keeps the
        // orientation from attributes.
        setOrientation(VERTICAL);
    }

    public SelfControlInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindLinearLayout() {
        // Clearing first keeps repeated setAdapter calls from duplicating rows; later adapter
        // changes show only after setAdapter is called again.
        removeAllViews();
        int count = adapter.getCount();
        System.out.println("count==" + count + "  adapter=" + adapter.getClass().getCanonicalName());
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            // A null row is skipped.
            if (null == v) {
                continue;
            }

            System.out.println("v=(" + i + ")====" + v.getClass().getCanonicalName());
            addView(v);
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        bindLinearLayout();
    }
}
