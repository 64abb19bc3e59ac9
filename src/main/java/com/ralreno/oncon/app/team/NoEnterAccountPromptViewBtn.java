/*
 * A compound row used as each role button in the prompt: its constructors inflate a layout with an
 * icon and two text views into this LinearLayout. The three views are exposed as public fields so
 * the prompt can fill them directly.
 */
package com.ralreno.oncon.app.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

public class NoEnterAccountPromptViewBtn extends LinearLayout {

    public ImageView icon;
    public TextView title;
    public TextView content;

    public NoEnterAccountPromptViewBtn(Context context) {
        super(context);
        initViews();
    }

    public NoEnterAccountPromptViewBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NoEnterAccountPromptViewBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NoEnterAccountPromptViewBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is inflated and attached to this view, then image, title and content are looked
     * up; any id the layout lacks leaves its field null.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_noenteraccount_popupwindow_btn, this);
        icon = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
    }
}
