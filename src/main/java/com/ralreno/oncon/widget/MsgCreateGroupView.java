/*
 * Shows a group-creation notice. The main line is text that ChatMessageUtils2 builds from the
 * message and the current account. An optional tip line comes from a string resource named
 * "group_create_tip_msg_" plus tipKey, found through resourceLookup. Both public fields must be
 * set before setMessage, or the tip line is hidden.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.FaceResourceUtil;
import unnamed.ImDataManager;
import unnamed.MessageView;

/**
 * 创建群组消息View
 *
 */

public class MsgCreateGroupView extends LinearLayout implements MessageView {

    private TextView createGroupView;
    private TextView createGroupTipView;

    public MsgCreateGroupView(Context context) {
        super(context);

        initViews();
    }

    public MsgCreateGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public MsgCreateGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_create_group, this);

        createGroupView = (TextView) findViewById(R.id.create_group);
        createGroupTipView = (TextView) findViewById(R.id.create_group_tip);

        // Both lines share one maximum width taken from ChatMessageUtils, so a long notice wraps
        // instead of widening the bubble.
        int msgMaxWidth = ChatMessageUtils.getMsgMaxWidth(getContext());

        createGroupView.setMaxWidth(msgMaxWidth);
        createGroupTipView.setMaxWidth(msgMaxWidth);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        String senderName = null;

        senderName = ChatMessageUtils2.getGroupNoticeText(message, ImDataManager.getInstance().getAccount());

        createGroupView.setText(senderName);

        String tip = "";
        if (resourceLookup != null && !TextUtils.isEmpty(tipKey)) {

            try {
                // For example, tipKey "a" looks up the resource named "group_create_tip_msg_a". A
                // missing name raises NoSuchFieldException, which is logged at info level. Other
                // failures are logged as errors. In both cases tip stays empty.
                int resId = resourceLookup.getResId("group_create_tip_msg_" + tipKey);
                if (resId >= 0) {

                    tip = getContext().getString(resId);
                }
            } catch (NoSuchFieldException e) {
                Log.i(e);
            } catch (Exception e) {
                Log.e(e);
            }
        }

        // The line is hidden whenever no tip was found. This also clears a tip left over from an
        // earlier message when the view is reused.
        if (TextUtils.isEmpty(tip)) {
            createGroupTipView.setVisibility(GONE);
        } else {
            createGroupTipView.setVisibility(VISIBLE);
            createGroupTipView.setText(tip);
        }
    }

    /**
     * Suffix for the tip resource name. A null or empty value means no tip is shown.
     */
    public String tipKey;
    public FaceResourceUtil resourceLookup;

}
