/*
 * Shows a conference-invite chat message. setMessage cuts a payload from the message text just
 * after a fixed marker and passes it to ConfInfoLoader, which returns conference data at once and
 * may later deliver newer data through a callback. The callback stores the new ConfData and posts
 * MSG_REFRESH to RefreshHandler, so bindConfInfo runs again on the handler's thread. confInfo is
 * shared by the binding code and the enter-click listener, so a click dials whatever number is
 * held at click time. Long-click listeners and tags are forwarded to the inner root layout.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.CallDialer;
import unnamed.ConfData;
import unnamed.ConfInfoLoader;
import unnamed.FlagFormat;
import unnamed.MessageView;

/**
 * 会议邀请消息
 *
 */

public class MsgConfInviteView extends LinearLayout implements MessageView {

    private TextView nameView;
    private TextView passView;
    private TextView creatorView;
    private TextView startTimeView;
    private TextView enterView;

    private LinearLayout rootLayout;
    /**
     * Starts as an empty ConfData so binding has an object before any load. It is replaced by the
     * loader's return value and again by each fetched callback. If it becomes null, bindConfInfo
     * leaves the views as they are.
     */
    private ConfData confInfo;
    private ImageView startTimeIcon;
    private ConfInfoLoader confInfoLoader;

    private CallDialer actionHelper;

    private String payload;

    public MsgConfInviteView(Context context) {
        super(context);

        initViews();
    }

    public MsgConfInviteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgConfInviteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgConfInviteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this, so the child views, confInfo and the loader exist before
     * setMessage can run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_conf65, this);
        nameView = (TextView) this.findViewById(R.id.name);
        passView = (TextView) this.findViewById(R.id.pass);
        creatorView = (TextView) this.findViewById(R.id.creator);
        startTimeView = (TextView) this.findViewById(R.id.starttime);
        startTimeIcon = (ImageView) this.findViewById(R.id.starttime_icon);
        enterView = (TextView) this.findViewById(R.id.enter);
        rootLayout = (LinearLayout) this.findViewById(R.id.rootLL);
        confInfo = new ConfData();
        confInfoLoader = new ConfInfoLoader(getContext());
    }

    @Override
    public void setMessage(SIXmppMessage message) {

        // A fresh dialer is made on each bind and is used only by the enter-click listener.
        actionHelper = new CallDialer(getContext());

        try {
            String xmlText = message.textContent;

            // The start offset of 18 equals the marker's length, so the payload begins right after
            // the marker and stops two characters before the end of the text. If the marker is
            // missing, indexOf returns -1 and the start becomes 17. If the text is too short for
            // the range, substring throws and the catch below skips the rest of this bind.
            payload = xmlText.substring(xmlText.indexOf("##1b5764c3687efbde") + 18, xmlText.length() - 2);

            // The loader's return value is bound immediately. The callback may fire later with
            // newer data, which replaces confInfo and triggers a redraw.
            confInfo = confInfoLoader.loadConfInfo(message.id, payload, new ConfInfoLoader.ConfInfoFetchedHandler() {
                @Override
                public void fetched(ConfData confBean) {
                    MsgConfInviteView.this.confInfo = confBean;
                    // The view is not touched directly here. The refresh is posted to the handler,
                    // which runs on the looper of the thread that created this view.
                    MsgConfInviteView.this.handler.sendEmptyMessage(MSG_REFRESH);
                }
            });

            // Binds whatever data the loader returned synchronously, before any callback arrives.
            bindConfInfo();

            // 点击进入会议
            enterView.setOnClickListener(v -> {
                // A null or empty conference number makes the click do nothing. The listener reads
                // confInfo when the click happens, not when the listener is set.
                if (!TextUtils.isEmpty(confInfo.confNo)) {
                    actionHelper.dial(confInfo.confNo, confInfo.confNo, "4");
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that
     * constructs the view.
     */
    protected RefreshHandler handler = new RefreshHandler();

    private static final int MSG_REFRESH = 0;

    @SuppressLint("HandlerLeak")
    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    // confInfo is read when the message is handled. If several callbacks arrive
                    // before that, only the latest data is drawn.
                    updateFromHandler(MsgConfInviteView.this);
                    break;
            }
        }

    }

    protected static void updateFromHandler(MsgConfInviteView me) {
        me.bindConfInfo();
    }

    private void bindConfInfo() {
        if (confInfo != null) {
            // 会议主题
            nameView.setText(getContext().getString(R.string.msg_conf_invite_confname, confInfo.confName));
            // 会议密码
            passView.setText(FlagFormat.format(confInfo.confPass));
            creatorView.setText(getContext().getString(R.string.msg_conf_invite_creator, confInfo.creatorName));

            // State "1" shows the in-progress text with the start time and makes the row visible.
            // State "0" shows the ended text with the end time and keeps the row's current
            // visibility. Any other value, including null, hides both the text and the icon.
            if ("1".equals(confInfo.confState)) {
                startTimeView.setText(getContext().getString(R.string.msg_conf_invite_state_ing, confInfo.startTime));

                startTimeIcon.setImageResource(R.drawable.msg_65_state_ing_icon);
                startTimeView.setVisibility(View.VISIBLE);
                startTimeIcon.setVisibility(View.VISIBLE);
            } else if ("0".equals(confInfo.confState)) {
                startTimeView.setText(getContext().getString(R.string.msg_conf_invite_state_ed, confInfo.endTime));

                startTimeIcon.setImageResource(R.drawable.msg_65_state_ed_icon);
            }
            else {
                startTimeView.setVisibility(View.GONE);
                startTimeIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener goes to the inner root layout instead of this container, so long presses
        // are handled on that child.
        rootLayout.setOnLongClickListener(l);
    }

    @Override
    public void setTag(int key, Object tag) {
        // The same tag is stored on the root layout as well, so a listener that receives the root
        // layout can read it.
        super.setTag(key, tag);
        rootLayout.setTag(key, tag);
    }

}
