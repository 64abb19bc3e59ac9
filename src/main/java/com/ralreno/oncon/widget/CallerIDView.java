/*
 * Caller card built from the widget_callerid layout, holding a round head image, name, mobile and
 * department texts, and a close icon. Callers fill it through setters that write straight into the
 * child views. setCloseClickListener is its one click setter.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class CallerIDView extends LinearLayout {

    public HeadRoundImageView headView;

    public TextView nameView;

    public TextView mobileView;

    public TextView deptView;

    public ImageView closeView;

    public CallerIDView(Context context) {
        super(context);
        initView();
    }

    public CallerIDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public CallerIDView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_callerid,
                this);
        closeView = (ImageView) findViewById(R.id.close);
        // The cast requires the head view in the layout to be a HeadRoundImageView; any other view
        // type makes construction throw ClassCastException.
        headView = (HeadRoundImageView) findViewById(R.id.head);
        nameView = (TextView) findViewById(R.id.name);
        mobileView = (TextView) findViewById(R.id.mobile);
        deptView = (TextView) findViewById(R.id.dept);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setMobile(String mobile) {
        // The round head view and the mobile text receive the same number.
        headView.setMobile(mobile);
        mobileView.setText(mobile);
    }

    public void setDept(String dept) {
        deptView.setText(dept);
        // A marquee ellipsize setting on this text view scrolls only while the view is selected;
        // without one, selecting it has no visible effect.
        deptView.setSelected(true);
    }

}
