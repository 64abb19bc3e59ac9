/*
 * Status strip for an intercom running in a chat. The text is the first member's contact name, an
 * "etc" suffix when there are more members, then the in-conference text. bind stores the session
 * and decides visibility from the member count; updateVisibility hides the bar unless the list has
 * an entry whose username equals batchId. setContactController must be called before any text
 * update, because updateText resolves the name through it.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

import unnamed.ChatSession;
import unnamed.ContactNameResolver;

public class IMMessageIntercomStatusBar extends LinearLayout {

    public ChatSession intercomSession;
    public TextView statusText;
    public ContactNameResolver contactController;

    /**
     * Both strings are read once per instance from the application context, not from the view's
     * context.
     */
    public String etcText = MyApplication.getApplicationInstance().getString(R.string.etc);
    public String inConfText = MyApplication.getApplicationInstance().getString(R.string.im_intercom_in_conf);
    public String groupName;

    public IMMessageIntercomStatusBar(Context context) {
        super(context);
        initView();
    }

    public IMMessageIntercomStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public IMMessageIntercomStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_intercomstatusbar, this);
        statusText = (TextView) findViewById(R.id.im_message_intercomstatus_TV);
    }

    /**
     * intercomSession must be non-null; a session with no members hides the bar.
     */
    public void bind(ChatSession intercomSession, String name) {
        this.intercomSession = intercomSession;
        this.groupName = name;

        if (this.intercomSession.getMemberCount() > 0){
            updateText();
        }else {
            hide();
        }

        setOnClickListener(clickListener);
    }

    public void updateText() {
        setVisibility(VISIBLE);
        StringBuffer sb = new StringBuffer();
        // Members [A, B, C] give name(A) + etc + in-conf text, a single member gives name(A) +
        // in-conf text, and with no members only the in-conf text is shown.
        if (intercomSession.getMemberCount() >= 1) {
            String phonenumber = intercomSession.getMembers().get(0);
            sb.append(contactController.getContactName(phonenumber));
        }
        if (intercomSession.getMemberCount() > 1) {
            sb.append(etcText);
        }
        sb.append(inConfText);

        statusText.setText(sb.toString());
    }

    public void hide() {
        setVisibility(GONE);
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Needs an earlier bind, because a match calls updateText, which reads intercomSession. Only
     * the first matching session is used.
     */
    public void updateVisibility(List<SIXmppThreadInfo> intercomSessions, String batchId) {

        SIXmppThreadInfo info = null;
        for (SIXmppThreadInfo session : intercomSessions) {
            if (session.username.equals(batchId)) {
                info = session;
                break;
            }
        }
        if (info == null) {
            hide();
        } else {
            updateText();
        }

    }

    public void setContactController(ContactNameResolver contactController) {
        this.contactController = contactController;
    }

    public void setName(String name){
        this.groupName = name;
    }

}
