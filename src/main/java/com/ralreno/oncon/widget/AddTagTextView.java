/*
 * Compound view that inflates the addtag_textview layout into itself and exposes the text view
 * inside it as a public field, so callers set its text and style directly.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class AddTagTextView extends RelativeLayout {

    public TextView textView;

    public AddTagTextView(Context context) {
        super(context);
        initView();
    }

    public AddTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddTagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.addtag_textview,
                this);
        // Assigned only after the layout is inflated into this view; if the layout has no view
        // with this id, the field stays null.
        textView = (TextView) findViewById(R.id.addtag_textview_TV);
    }

}
