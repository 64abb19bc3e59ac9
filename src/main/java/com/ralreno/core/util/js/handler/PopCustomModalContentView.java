/*
 * One page of the scrolling modal. It is a LinearLayout that inflates js_pop_custom_modal_content
 * into itself. setData binds a PopCustomModalContentData to its image view and two text views.
 * Every constructor calls init, so the child views exist before setData is called.
 */
package com.ralreno.core.util.js.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/**
 * 正文
 *
 *
 */
public class PopCustomModalContentView extends LinearLayout {

    public PopCustomModalContentView(Context context) {
        super(context);
        init();
    }

    public PopCustomModalContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopCustomModalContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PopCustomModalContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ImageView imageV;
    public TextView titleV;
    public TextView messageV;

    private void init() {
        // Inflating with this view as root attaches the layout's views directly as children here.
        LayoutInflater.from(getContext()).inflate(R.layout.js_pop_custom_modal_content, this);
        imageV = findViewById(R.id.image);
        titleV = findViewById(R.id.title);
        messageV = findViewById(R.id.message);
    }

    public PopCustomModalContentData data;

    public void setData(PopCustomModalContentData data){
        // data must not be null, since its fields are read below; PopCustomModalDialog catches and
        // logs such errors.
        this.data = data;
        // Glide is given the application context, so the load follows the application's lifecycle
        // rather than this view's Activity. The loaded image is center-cropped into imageV.
        Glide.with(MyApplication.getApplicationInstance())
                .load(data.image)
                .centerCrop()
                .into(imageV);
        titleV.setText(data.title);
        messageV.setText(data.message);
    }
}
