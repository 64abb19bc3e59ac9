package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An app icon with its name below, an unread-count badge on its corner and a download progress
 * wheel shown in place of the icon while the app downloads.
 */
public class ImageViewWithNum extends LinearLayout {

    public ImageView iconImage;
    /** The same view as iconImage, for loaders that take it under this name. */
    public ImageView iconView;
    public SuperProgressWheel progressView;
    public TextView nameView;
    public TextView numView;
    public int progressCount;
    public int progressMax;
    public int downloadedLength;
    public int totalLength;

    public ImageViewWithNum(Context context) {
        this(context, null);
    }

    public ImageViewWithNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        iconImage = new ImageView(context);
        iconView = iconImage;
        progressView = new SuperProgressWheel(context);
        progressView.setVisibility(View.GONE);
        numView = new TextView(context);
        numView.setTextColor(Color.WHITE);
        numView.setBackgroundColor(Color.RED);
        numView.setGravity(Gravity.CENTER);
        numView.setVisibility(View.GONE);
        frame.addView(iconImage, new FrameLayout.LayoutParams(size, size));
        frame.addView(progressView, new FrameLayout.LayoutParams(size, size));
        frame.addView(numView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /** The badge number; empty or "0" hides the badge. */
    public void setNoti(String num) {
        numView.setText(num);
        refresh();
    }

    public void setIvBtn(int resId) {
        iconImage.setImageResource(resId);
    }

    /** Shows or hides the badge for its current number. */
    public void refresh() {
        CharSequence num = numView.getText();
        numView.setVisibility(TextUtils.isEmpty(num) || "0".contentEquals(num) ? View.GONE : View.VISIBLE);
        invalidate();
    }
}
