package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A sideways-scrolling row of titles; the selected one is drawn in the selected color. A tap
 * selects a title and tells the OnSelectListener its position.
 */
public class HorizontalIndicatorView extends HorizontalScrollView {

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public OnSelectListener onSelectListener;
    public final LinearLayout container;
    public int selectedColor;
    public int normalColor;
    public int selected;

    public HorizontalIndicatorView(Context context) {
        this(context, null);
    }

    public HorizontalIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        select(selected);
    }

    /** Shows the titles; the first is selected. */
    public void setDatas(List<String> titles) {
        container.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, 0, pad, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(position);
                    }
                }
            });
            container.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(0);
    }

    public void select(int position) {
        selected = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = (TextView) container.getChildAt(i);
            title.setSelected(i == position);
            title.setTextColor(i == position ? selectedColor : normalColor);
        }
    }
}
