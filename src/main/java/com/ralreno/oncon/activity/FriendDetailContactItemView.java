/*
 * A LinearLayout that inflates one contact row of the friend detail page into itself and exposes
 * the row's icon, title, value and arrow views as public fields for callers to fill.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

public class FriendDetailContactItemView extends LinearLayout {

    public LinearLayout itemLayout;
    public ImageView authIcon;
    public TextView titleText;
    public TextView valueText;
    public ImageView arrowView;

    public FriendDetailContactItemView(Context context) {
        this(context, null);
    }

    public FriendDetailContactItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendDetailContactItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all chain here, so initItemView runs once however the view is
     * built, including inflation from XML.
     */
    public FriendDetailContactItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initItemView();
    }

    private void initItemView() {
        // Using this as the root attaches the row layout as a child, so the findViewById calls
        // below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_per_detail_contact_item, this);
        this.itemLayout = findViewById(R.id.ly_item);
        this.arrowView=findViewById(R.id.iv_item_right);
        this.authIcon=findViewById(R.id.icon);
        this.titleText=findViewById(R.id.name);
        this.valueText=findViewById(R.id.content);
    }
}
