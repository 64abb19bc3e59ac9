/*
 * A message bubble whose content is bound by the handler that ClickHandlerFactory creates for each
 * message. It inflates its layout into itself. Long-click listeners and keyed tags are redirected
 * to the inner rootLayout, so code that treats it as a plain View reaches the inflated root.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ClickHandlerFactory;
import unnamed.MessageHandler;
import unnamed.MessageView;

public class Msg176View extends LinearLayout implements MessageView {
    public ImageView iconView;
    public TextView titleView;
    public TextView contentView;
    public MessageHandler handler;
    public LinearLayout rootLayout;

    public Msg176View(Context context) {
        super(context);
        initViews();
    }

    public Msg176View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Msg176View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Msg176View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_176, this);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        iconView = (ImageView) findViewById(R.id.icon);
        rootLayout = (LinearLayout) findViewById(R.id.rootLL);

    }
    @Override
    public void setMessage(SIXmppMessage message) {
        // A new handler is created on every call, and binding is left entirely to it.
        ClickHandlerFactory.create(message).bind(this);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener){
        // The listener is attached to rootLayout only, not to this outer view.
        rootLayout.setOnLongClickListener(listener);
    }

    /**
     * The tag is stored on both views so a lookup on either finds it. As with any View, the key
     * must be a resource id.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        rootLayout.setTag(key,tag);
    }
}
