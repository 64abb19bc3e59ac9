package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 列表为空时显示“暂无数据”的ListView
 */
public class EmptyViewListView extends ListView {

    public TextView emptyView;

    public EmptyViewListView(Context context) {
        super(context);
    }

    public EmptyViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 在列表所在的容器中加入空数据提示，并交给列表在无数据时显示 */
    public void setEmptyView() {
        if (emptyView == null) {
            emptyView = newEmptyView(getContext());
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).addView(emptyView, getLayoutParams());
            }
        }
        setEmptyView(emptyView);
    }

    static TextView newEmptyView(Context context) {
        TextView tv = new TextView(context);
        tv.setText(R.string.no_data);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        return tv;
    }
}
