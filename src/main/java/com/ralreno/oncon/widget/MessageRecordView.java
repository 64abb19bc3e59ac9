/*
 * Renders a forwarded chat-record message as a bubble with a title and up to two preview lines.
 * setMessage takes title and content from the message's extension fields and Base64-decodes both.
 * It reads content as a JSON array of records with senderName and body. formatMessage turns each
 * body into summary text by parsing it into a fresh message and passing it to ChatMessageUtils2
 * with the shared ContactNameResolver.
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
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.onloc.common.util.Base64;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatMessageUtils2;
import unnamed.ContactNameResolver;
import unnamed.MessageView;

public class MessageRecordView extends LinearLayout implements MessageView {

    public LinearLayout contentLayout;

    public TextView titleView;
    public TextView msg1View;
    public TextView msg2View;

    public ContactNameResolver avatarHelper;


    public MessageRecordView(Context context) {
        super(context);
        initViews();
    }

    public MessageRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MessageRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_messgaerecord, this);

        contentLayout = (LinearLayout) findViewById(R.id.content);

        titleView = (TextView) findViewById(R.id.who_and_who);
        msg1View = (TextView) findViewById(R.id.msg1);
        msg2View = (TextView) findViewById(R.id.msg2);

        LinearLayout.LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();

        // Integer maths multiplies first: a 1080 px screen gives 5400 / 7 = 771 px.
        params.width = BaseActivity.screenWidth * 5 / 7;// 消息气泡的宽度

        // Kept so every summary built by formatMessage uses the same resolver.
        avatarHelper = ContactNameResolver.getInstance(getContext());
    }

    /**
     * A throwaway message is filled from the raw body so the summary code sees a normal message;
     * isGroup is passed through unchanged.
     */
    private String formatMessage(String msg, boolean isGroup) {
        SIXmppMessage m = new SIXmppMessage();
        OnconIMMessage.parseMsgBody(m , msg);
        CharSequence clickable = ChatMessageUtils2.getMessageSummary(m, avatarHelper, isGroup);

        return String.valueOf(clickable);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        Log.d("MessageRecordView", message.textContent);
        Map<String, String> extMsg = OnconIMMessage.parseExtMsg(message.textContent);
        try {
            titleView.setText(new String(Base64.decode(extMsg.get("title"))));
            String groupOrSingle = new String(Base64.decode(extMsg.get("content")));
            // True only when the decoded content equals the group_tip string exactly.
            boolean isGroup = TextUtils.equals(groupOrSingle, getContext().getString(R.string.group_tip));

            // An empty array fails at getJSONObject(0) and goes to the JSONException handler.
            JSONArray array = new JSONArray(new String(Base64.decode(extMsg.get("content"))));
            // One record fills the first line and clears the second, so a reused view shows no
            // stale second line. Otherwise only the first two records are shown.
            if (array.length() == 1) {
                JSONObject json = array.getJSONObject(0);
                msg1View.setText(json.getString("senderName") + ":" + formatMessage(json.getString("body"), isGroup));
                msg2View.setText("");
            } else {
                JSONObject json = array.getJSONObject(0);
                msg1View.setText(json.getString("senderName") +  ":" + formatMessage(json.getString("body"), isGroup));
                json = array.getJSONObject(1);
                msg2View.setText(json.getString("senderName") +  ":" + formatMessage(json.getString("body"), isGroup));
            }
        } catch (IOException e) {
            // A failure leaves the title and any line already set in place, so a reused view can
            // show a mix of old and new text.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
