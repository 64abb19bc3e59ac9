package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表上方的提示条，显示当前的查询条件（如日期范围 "2015-03-01~2015-03-31"）
 */
public class PromptBarView extends LinearLayout {

    public TextView textView;

    public PromptBarView(Context context) {
        super(context);
        init(context);
    }

    public PromptBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
