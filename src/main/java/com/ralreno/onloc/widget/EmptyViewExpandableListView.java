package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 列表为空时显示“暂无数据”的ExpandableListView
 */
public class EmptyViewExpandableListView extends ExpandableListView {

    public TextView emptyView;

    public EmptyViewExpandableListView(Context context) {
        super(context);
    }

    public EmptyViewExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyViewExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 在列表所在的容器中加入空数据提示，并交给列表在无数据时显示 */
    public void setEmptyView() {
        if (emptyView == null) {
            emptyView = EmptyViewListView.newEmptyView(getContext());
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).addView(emptyView, getLayoutParams());
            }
        }
        setEmptyView(emptyView);
    }
}
