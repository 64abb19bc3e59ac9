/*
 * Shows a location chat message as a title, a detail line and a map image. setMessage splits the
 * message text with ChatMessageUtils.parseLocation. It uses index 0 as the title, index 3 as the
 * detail and index 4 as an image URL, and loads the image through Glide with the application
 * instance.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;

import unnamed.ChatMessageUtils;
import unnamed.MessageView;

public class LocationView extends LinearLayout implements MessageView {
    public ImageView bgView;
    public TextView addrView;
    public TextView addressView;

    public LocationView(Context context) {
        super(context);
        initViews();
    }

    public LocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so the three views below are found among its own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.message_location, this);

        addrView = (TextView) findViewById(R.id.message_location_addr);
        addressView = (TextView) findViewById(R.id.message_location_address);
        bgView = (ImageView) findViewById(R.id.message_location_bg);

    }

    public String message_location_attr;

    public String getMessage_location_attr() {
        return message_location_attr;
    }
    public void setMessage_location_attr(String message_location_attr) {
        this.message_location_attr = message_location_attr;
    }




    @Override
    public void setMessage(SIXmppMessage message) {
        setGravity(Gravity.CENTER_VERTICAL);
        String[] loc = ChatMessageUtils.parseLocation(message.textContent);
        // A null array or a null first field shows the error string instead of a title.
        if(loc==null || loc[0] == null) {
            addrView.setText(R.string.im_loc_error);
        } else {
            if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                addrView.setText(loc[0]);
            } else {
                addrView.setText(loc[0]);
            }
        }
        // The detail and image fields are read in every case, so the parsed array is expected to
        // hold at least five entries.
        addressView.setText(loc[3]);

        // An empty or null URL shows the bundled default image. Otherwise the URL is
        // centre-cropped, with that image as a placeholder until it loads.
        if(TextUtils.isEmpty(loc[4])){
            // Using the application instance ties these loads to the app's lifetime rather than to
            // a screen's lifecycle.
            Glide.with(MyApplication.getInstance()).load(R.drawable.location_msg1).into(bgView);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(loc[4])
                    .centerCrop()
                     .placeholder(R.drawable.location_msg1).into(bgView);
        }

    }
}
