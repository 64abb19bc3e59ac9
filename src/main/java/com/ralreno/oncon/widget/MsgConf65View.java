/*
 * Renders a conference-invite chat message. Each constructor inflates a layout and looks up its
 * child views. setMessage then parses the message text into key/value pairs, fills a ConfData with
 * them, Base64-decodes the conference and creator names, and writes the fields into the views. The
 * enter button dials the conference number through a CallDialer that is created once per message.
 * Long-click listeners and tags are routed to the inner root layout.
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

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import unnamed.Base64Codec;
import unnamed.CallDialer;
import unnamed.ConfData;
import unnamed.FlagFormat;
import unnamed.MessageView;

public class MsgConf65View extends LinearLayout implements MessageView {

    public TextView nameView;
    public TextView passView;
    public TextView creatorView;
    public TextView startTimeView;
    public TextView enterButton;
    public LinearLayout rootLayout;
    public ImageView startTimeIcon;

    public MsgConf65View(Context context) {
        super(context);
        initViews();
    }

    public MsgConf65View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgConf65View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgConf65View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor ends here, so the child view fields and conferenceInfo exist before
     * setMessage can run; one ConfData is created per view, and each setMessage refills that same
     * object.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_conf65, this);
        nameView = (TextView) findViewById(R.id.name);
        passView = (TextView) findViewById(R.id.pass);
        creatorView = (TextView) findViewById(R.id.creator);
        startTimeView = (TextView) findViewById(R.id.starttime);
        enterButton = (TextView) findViewById(R.id.enter);
        rootLayout = (LinearLayout) findViewById(R.id.rootLL);
        startTimeIcon = (ImageView) findViewById(R.id.starttime_icon);

        conferenceInfo = new ConfData();
    }

    public CallDialer inviteHelper;
    public ConfData conferenceInfo;
    /**
     * Only called from setMessage after the names are decoded; the start-time line and icon always
     * use the in-progress string and drawable.
     */
    private void bindInfo() {
        if (conferenceInfo != null) {
            nameView.setText(getContext().getString(R.string.msg_conf_invite_confname, conferenceInfo.confName));
            passView.setText(FlagFormat.format(conferenceInfo.confPass));
            creatorView.setText(getContext().getString(R.string.msg_conf_invite_creator,conferenceInfo.creatorName));

            startTimeView.setText(getContext().getString(R.string.msg_conf_invite_state_ing, conferenceInfo.startTime));
            startTimeIcon.setImageResource(R.drawable.msg_65_state_ing_icon);
        }
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        // A new dialer is made on each call, and the click lambda reads this field and
        // conferenceInfo only when tapped, so it dials the values from the latest message.
        inviteHelper = new CallDialer(getContext());
        try {
            HashMap<String, String> extMsg = OnconIMMessage.parseExtMsg(message.textContent);
            conferenceInfo.fillConfDetails(extMsg);
            // Each name is decoded in its own try, so a field that is not valid Base64 keeps its
            // raw text while the other still decodes; new String uses the platform default
            // charset.
            try {
                conferenceInfo.confName = new String(Base64Codec.decode(conferenceInfo.confName));
            } catch (Throwable e) {
                Log.e(e);
            }

            try {
                conferenceInfo.creatorName = new String(Base64Codec.decode(conferenceInfo.creatorName));
            } catch (Throwable e) {
                Log.e(e);
            }

            bindInfo();

            // The listener is attached only if parsing and binding above did not throw; the
            // conference number is passed as both of the first two arguments.
            enterButton.setOnClickListener(v -> inviteHelper.dial(conferenceInfo.confNo, conferenceInfo.confNo, "4"));
        } catch (Exception e) {
            // a malformed message leaves the view unbound
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener){
        // The view itself gets no listener; the inner layout receives it, so long presses reach
        // the listener through that layout.
        rootLayout.setOnLongClickListener(listener);
    }
    @Override
    public void setTag(int key, Object tag) {
        // The tag is set on both this view and the inner layout, so a listener that is handed the
        // inner layout can still read the tag.
        super.setTag(key, tag);
        rootLayout.setTag(key,tag);
    }

}
