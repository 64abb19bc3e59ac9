/*
 * Text view that labels a chat message with its sender's name, aligned and padded toward the side
 * the message comes from. setFromPerson must be called before setMessage, because setMessage reads
 * the stored person. When that person is a PersonEnterInfoData with a non-empty enterprise name,
 * "@" plus that name is appended in its own font size and color.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonEnterInfoData;

import unnamed.ChatMessageUtils;

/**
 * 消息来源信息
 *
 */
public class MsgDeviceView extends AppCompatTextView {

    public MsgDeviceView(Context context) {
        this(context, null);
    }

    public MsgDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyMaxWidth();
    }

    /**
     * The width is capped once, at construction, to the content width from ChatMessageUtils, so
     * long names wrap.
     */
    private void applyMaxWidth() {
        int maxWidth = ChatMessageUtils.getContentMaxWidth(this.getContext());
        setMaxWidth(maxWidth);
    }

    public void setFromPerson(PersonBaseInfoData person) {
        this.fromPerson = person;
    }

    public void setMessage(SIXmppMessage message) {

        int px1p5dp = getResources().getDimensionPixelSize(R.dimen.dp1p5);
        int px10dp = getResources().getDimensionPixelSize(R.dimen.dp10);

        // Source types are compared by ordinal. Received messages align left with 10dp of left
        // padding. Every other source type aligns right with 10dp of right padding. Both get 1.5dp
        // of bottom padding.
        if (message.sourceType.ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
            setGravity(Gravity.LEFT);
            setPadding(px10dp, 0, 0, px1p5dp);
        }
        else {
            setGravity(Gravity.RIGHT);
            setPadding(0, 0, px10dp, px1p5dp);
        }

        setTextColor(getResources().getColor(R.color.im_send));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        // Text is set only when a name exists. Otherwise the text is cleared, which matters
        // when the view is reused.
        setText("");
        if (fromPerson != null && !TextUtils.isEmpty(fromPerson.name)) {

            setText(fromPerson.name);

            String enterName = fromPerson instanceof PersonEnterInfoData ? ((PersonEnterInfoData) fromPerson).getEnterName4IM() : "";

            if (!TextUtils.isEmpty(enterName)) {

                String extraName = "@" + enterName;

                int deviceNameFontSize = getResources().getDimensionPixelSize(R.dimen.app_im_message_device_name_enter);
                // The span covers the whole "@name" string. Because it is appended after setText,
                // the person's name keeps the view's default 11dp text style.
                SpannableString ss = new SpannableString(extraName);
                ColorStateList colorSL = ColorStateList.valueOf(getResources().getColor(R.color.app_im_message_device_name_enter));
                ss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, deviceNameFontSize, colorSL, null), 0, ss.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                append(ss);
            }

        }
    }

    public boolean showEnterName = false;
    /**
     * Set by setFromPerson. While it is null or has no name, setMessage leaves the text empty.
     */
    private PersonBaseInfoData fromPerson;

}
