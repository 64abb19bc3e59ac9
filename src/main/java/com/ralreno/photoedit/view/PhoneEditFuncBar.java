package com.ralreno.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar under the photo being edited: one entry per editing function (icon over title), the
 * listener hears the index of the one tapped; plus a camera and an album button.
 */
public class PhoneEditFuncBar extends LinearLayout {

    public interface OnFuncListener {
        void onFuncSelected(int index);
    }

    public OnFuncListener listener;
    public ImageView cameraButton;
    public ImageView albumButton;
    public LinearLayout items;

    public PhoneEditFuncBar(Context context) {
        super(context);
        init(context);
    }

    public PhoneEditFuncBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cameraButton = new ImageView(context);
        albumButton = new ImageView(context);
        items = new LinearLayout(context);
        items.setOrientation(HORIZONTAL);
        addView(cameraButton);
        addView(items, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(albumButton);
    }

    public void setItems(int[] icons, int[] titles) {
        items.removeAllViews();
        for (int i = 0; i < icons.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            item.setText(titles[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFuncSelected(index);
                    }
                }
            });
            items.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
