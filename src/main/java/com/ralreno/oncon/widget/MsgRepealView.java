/*
 * Shows the notice that a message was withdrawn, naming who did it, and offers a re-edit button
 * while ChatMessageUtils2 allows it. setMessage builds the notice text and, when canRepeal holds,
 * shows the button and schedules a task that hides it after getRepealRemaining. Tapping the button
 * passes the stored message to notifyRemoteMessage.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.ChatMessageUtils;
import unnamed.ChatMessageUtils2;
import unnamed.ContactNameResolver;
import unnamed.ImDataManager;
import unnamed.MessageView;

public class MsgRepealView extends LinearLayout implements MessageView {

    public TextView messageText;
    public TextView reeditButton;
    public SIXmppMessage xmppMessage;
    /**
     * Read only inside setMessage, so it must be set before binding to change the name shown for
     * received messages.
     */
    public boolean showSenderName;
    public Handler handler;
    public Runnable hideReeditTask;

    public MsgRepealView(Context context) {
        super(context);
        initView();
    }

    public MsgRepealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgRepealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setMessage(SIXmppMessage xmppMessage) {
        this.xmppMessage = xmppMessage;
        ContactNameResolver contactManager = ImDataManager.getInstance().getContactResolver();
        String suffix = getResources().getString(R.string.repeal_a_msg);
        // Sent messages say "you". Received messages give the sender's display name when
        // showSenderName is true, and the the_other_side string otherwise.
        String text = (xmppMessage.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE ?
                getResources().getString(R.string.you) : (showSenderName ? contactManager.getDisplayName(xmppMessage.from) : getResources().getString(R.string.the_other_side))) +
                suffix;
        messageText.setText(text);
        if (ChatMessageUtils2.canRepeal(xmppMessage)) {
            reeditButton.setVisibility(VISIBLE);
            scheduleHide();
        } else {
            reeditButton.setVisibility(GONE);
        }
    }

    private void scheduleHide() {
        // Cancels any pending hide first, so rebinding leaves exactly one scheduled hide timed for
        // the current message.
        handler.removeCallbacks(hideReeditTask);
        handler.postDelayed(hideReeditTask, ChatMessageUtils2.getRepealRemaining(xmppMessage));
    }

    private void initView() {
        LayoutInflater.from(getContext()).
                inflate(R.layout.message_repeal, this);
        messageText = findViewById(R.id.message_repeal_msg);
        messageText.setMaxWidth(ChatMessageUtils.getMsgMaxWidth(getContext()));
        reeditButton = findViewById(R.id.reedit);
        reeditButton.setOnClickListener(v -> {
            if (xmppMessage != null) {
                ImDataManager.getInstance().notifyRemoteMessage(xmppMessage);
            }
        });
        // The no-argument Handler uses the Looper of the thread running the constructor, so the
        // hide task runs there.
        handler = new Handler();
        hideReeditTask = () -> reeditButton.setVisibility(GONE);
    }
}
