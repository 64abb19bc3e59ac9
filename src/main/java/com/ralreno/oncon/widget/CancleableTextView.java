package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A removable chip: a text and, after the text is tapped, a delete icon. Tapping the icon hides
 * the chip and tells the OnDispearListener; tapping the text tells the AfterTVClickListener.
 */
public class CancleableTextView extends LinearLayout {

    public interface OnDispearListener {
        void onDispear();
    }

    public interface AfterTVClickListener {
        void onAfterTVClick();
    }

    public TextView cancleable_textview_TV;
    public ImageView cancleable_textview_IV;
    public OnDispearListener onDispearListener;
    public AfterTVClickListener afterTVClickListener;

    public CancleableTextView(Context context) {
        this(context, null);
    }

    public CancleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cancleable_textview, this);
        cancleable_textview_TV = (TextView) findViewById(R.id.cancleable_textview_TV);
        cancleable_textview_IV = (ImageView) findViewById(R.id.cancleable_textview_IV);
        cancleable_textview_IV.setVisibility(INVISIBLE);
        cancleable_textview_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleable_textview_IV.setVisibility(VISIBLE);
                if (afterTVClickListener != null) {
                    afterTVClickListener.onAfterTVClick();
                }
            }
        });
        cancleable_textview_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (onDispearListener != null) {
                    onDispearListener.onDispear();
                }
            }
        });
    }

    public void setValue(String value) {
        cancleable_textview_TV.setText(value);
    }

    public TextView getCancleable_textview_TV() {
        return cancleable_textview_TV;
    }

    public ImageView getCancleable_textview_IV() {
        return cancleable_textview_IV;
    }

    public void setOnDispearListener(OnDispearListener listener) {
        this.onDispearListener = listener;
    }

    public void setAfterTVClickListener(AfterTVClickListener listener) {
        this.afterTVClickListener = listener;
    }
}
