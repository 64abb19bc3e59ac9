/*
 * Screen that sends one text to several phone numbers passed in as a comma-separated intent extra.
 * onCreate sets up the helpers and splits the extra into mobileList. initView then builds the
 * input bar and a wrap view holding a receiver label and one removable contact bubble per number.
 * Deleting a bubble updates the list and the input bar's id string. Send checks for recipients and
 * text before handing both to the SMS sender, whose success callback closes the screen. A delayed
 * LineHeightSizer caps the member scroll view at two lines.
 */
package com.ralreno.oncon.activity;

import android.view.Gravity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.common.ContactBubbleView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.widget.AutoWrapViewGroup;

import java.util.ArrayList;

import unnamed.ChatSession;
import unnamed.ContactNameResolver;
import unnamed.MediaUtil;
import unnamed.DirectSmsSender;

public class SMSInviteActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_MSG = "msg";

    /**
     * Pixel size of 5 dp, set in onCreate before initView, and used for the receiver label's
     * padding and top margin.
     */
    public int padding;

    public ContactNameResolver contactResolver;
    public IMMessageInputBar inputBar;
    public DirectSmsSender smsSender;
    public String mobiles;
    /**
     * One entry per comma-separated piece of the extra, in order; duplicates are kept.
     */
    public ArrayList<String> mobileList = new ArrayList<>();
    public AutoWrapViewGroup memberWrapView;

    /**
     * Adds the receiver label, wrapped in its own LinearLayout, as a child of the wrap view;
     * rebuildMemberViews calls it first so the label always comes before the bubbles.
     */
    private void addReceiverLabel() {
        LinearLayout containerLayout = new LinearLayout(this);
        TextView tvLabel = new TextView(this);
        tvLabel.setPadding(padding, padding, padding, padding);
        tvLabel.setTextColor(0xff000000);
        tvLabel.setText(getString(R.string.receiver) + ":");
        tvLabel.setTextSize(20.0f);
        tvLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        tvLabel.setLayoutParams(params);
        containerLayout.addView(tvLabel);
        memberWrapView.addView(containerLayout);
    }

    /**
     * Clears the wrap view, then adds the label and one bubble per number, with the name looked up
     * for each. It then points the input bar at the whole mobiles string as a batch target.
     */
    private void rebuildMemberViews() {
        memberWrapView.removeAllViews();
        addReceiverLabel();
        if (mobileList != null && mobileList.size() > 0) {
            for (String mobile : mobileList) {
                String name = contactResolver.resolveName(mobile);
                addMemberBubble(mobile, name);
            }
        }
        inputBar.setChatTarget(ChatSession.ChatType.BATCH, mobiles, "", new ArrayList<>(), false);
    }

    /**
     * onDelete removes this bubble and the number, then joins the remaining numbers with commas
     * for the input bar. For example, deleting "b" from [a, b, c] gives "a,c", and deleting the
     * last number gives "".
     */
    private void addMemberBubble(String mobile, String name) {
        ContactBubbleView member = new ContactBubbleView(this);
        member.addBubble(mobile, name);
        member.setOnDeleteItemListener(new ContactBubbleView.OnDeleteItemListener() {
            @Override
            public void onDelete(String mobile) {
                memberWrapView.removeView(member);
                // List.remove(Object) drops only the first equal entry, so one duplicate number
                // stays after deleting its bubble.
                mobileList.remove(mobile);

                StringBuffer stringBuffer = new StringBuffer();
                int i = 0;
                for (String str : mobileList) {
                    if (i > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(str);
                    i++;
                }
                inputBar.setmOnconId(stringBuffer.toString());
            }

            @Override
            public void onClear() {
            }
        });
        memberWrapView.addView(member);
    }


    private void initView() {
        setContentView(R.layout.activity_sms_invite);

        inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
        inputBar.extraActionView.setVisibility(View.GONE);
        inputBar.secondaryActionView.setVisibility(View.GONE);
        // Puts the cursor after any text already in the bar.
        inputBar.setTextSelection(inputBar.getText().length());

        memberWrapView = (AutoWrapViewGroup) findViewById(R.id.membersV);
        // Must follow the memberWrapView lookup, because rebuildMemberViews adds children to it.
        rebuildMemberViews();

        final ScrollView scrollView = (ScrollView) findViewById(R.id.members_sv);
        final RelativeLayout.LayoutParams rp =
                (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The 100 ms delay gives the wrap view time for a layout pass, so its line height may be
        // known when the sizer runs.
        new Handler().postDelayed(new LineHeightSizer(this, rp, scrollView), 100);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.common_title_TV_left) {
            finish();
        } else if (vid == R.id.im_message__send) {
            // Checks for recipients before checking the message, so an empty list shows the
            // no-contacts toast even when text is present.
            if (mobileList.size() == 0) {
                toastToMessage("没有联系人");
            } else if (inputBar.getText().trim() == null || inputBar.getText().trim().equals("")) {
                toastToMessage("消息不能为空");
            } else {
                // The result arrives through smsSender.callback, set in onCreate.
                smsSender.send(mobileList, inputBar.getText());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        padding = MediaUtil.dpToPx(this, 5);
        contactResolver = ContactNameResolver.getInstance(this);
        smsSender = new DirectSmsSender(this);
        // Only success clears the input and closes the screen; on failure the text and recipients
        // stay for another try.
        smsSender.callback = new DirectSmsSender.SendCallback() {
            @Override
            public void onSendResult(boolean success) {
                if (success) {
                    inputBar.setText("");
                    finish();
                }
            }
        };

        // A missing extra becomes "", which leaves mobileList empty and shows only the receiver
        // label.
        mobiles = getIntent().hasExtra(EXTRA_MOBILE) ? getIntent().getStringExtra(EXTRA_MOBILE) : "";
        if (!TextUtils.isEmpty(mobiles)) {
            // String.split drops trailing empty pieces but keeps inner ones, so "a,,b" yields
            // three entries, one of them empty, and "a,b," yields two.
            String[] mlist = mobiles.split(",");
            if (mlist != null && mlist.length > 0) {
                for (String name : mlist) {
                    mobileList.add(name);
                }
            }
        }

        // Runs after mobileList is filled, because initView builds a bubble for each entry.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The input bar is told about pause and resume so it can follow the host's lifecycle.
        inputBar.onHostPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        inputBar.onHostResume();
    }
}
