/*
 * Shows a public-account name card message and opens that account's detail when tapped. initView
 * inflates the card, sets the default head image, sizes the card to half the screen width and
 * attaches a click listener. setMessage reads the account id and name from the message's extension
 * parameters, then shows the name and loads the head by id. Long-click listeners and tags set on
 * this view are passed on to the card layout.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.api.SIXmppMessage;

import java.util.HashMap;

import unnamed.ChatMessageUtils;
import unnamed.MessageView;
import unnamed.PublicAccountManager;

public class MsgPublicAccountNameCardView extends LinearLayout implements MessageView {

    public RoundHeadImageView head;
    public TextView name;
    public LinearLayout cardLayout;
    public PublicAccountManager publicAccountHelper;

    /**
     * Empty strings when setMessage finds no matching parameter. Both stay null until setMessage
     * runs.
     */
    public String pubAccountId;
    public String pubAccountName;

    public MsgPublicAccountNameCardView(Context context) {
        super(context);
        initView();
    }

    public MsgPublicAccountNameCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgPublicAccountNameCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgPublicAccountNameCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void setMessage(SIXmppMessage xmppMessage) {
        HashMap<String, String> param = ChatMessageUtils.parseExtendParams(xmppMessage.textContent);
        // The containsKey test turns a missing key into "" rather than leaving the field null.
        pubAccountId = param.containsKey("pubaccount_id")?param.get("pubaccount_id"):"";
        pubAccountName = param.containsKey("pubaccount_name")?param.get("pubaccount_name"):"";
        name.setText(pubAccountName);
        head.setMobile(pubAccountId);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Only the card gets the listener. This wrapper view itself does not.
        cardLayout.setOnLongClickListener(l);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        cardLayout.setTag(key, tag);
    }

    private void initView() {
        publicAccountHelper = new PublicAccountManager(getContext());

        LayoutInflater.from(getContext()).
                inflate(R.layout.message_publicaccount_namecard, this);
        head = findViewById(R.id.head);
        head.setDefaultImage(R.drawable.head_publicaccount);
        name = findViewById(R.id.name);
        cardLayout = findViewById(R.id.publicaccount_namecard_LL);
        // 1*1/2 of the screen width, so 1080 px gives a 540 px card.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseActivity.screenWidth * 1 / 2, LayoutParams.WRAP_CONTENT);
        cardLayout.setLayoutParams(lp);

        bindClickListener();
    }

    private void bindClickListener() {
        cardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads pubAccountId when the tap happens, not when the listener is attached, so
                // it always opens the account from the latest setMessage.
                publicAccountHelper.openAccountDetail(pubAccountId);
            }
        });
    }
}
