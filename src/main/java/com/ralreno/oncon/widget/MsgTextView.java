/*
 * Text message body that turns message content into styled, clickable text. setMessage builds the
 * content with ChatMessageUtils and turns every line break into <br/> so HTML parsing keeps them.
 * It renders face tags through parseFaceHtml and other text through Html.fromHtml, then adds link
 * spans and enables link taps.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.util.LinkifySpannableUtils;

import unnamed.ChatMessageUtils;
import unnamed.MessageView;

/**
 * 文字消息体
 * 
 */
@SuppressLint("AppCompatCustomView")
public class MsgTextView extends TextView implements MessageView {

	public MsgTextView(Context context) {
		super(context);
		initView();
	}

	public MsgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Style is fixed in code, not read from attributes. The max width from ChatMessageUtils limits
	 * the bubble, so long text wraps.
	 */
	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(Color.BLACK);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		float space = getResources().getDimensionPixelSize(R.dimen.dp2);
		setLineSpacing(space, 1.0f);
		setMaxWidth(ChatMessageUtils.getContentMaxWidth(getContext()));
	}

	@Override
	public void setMessage(SIXmppMessage msg) {
		if (TextUtils.isEmpty(msg.textContent)) {
			// 文本内容为空时，展示成四个字符防止高度填不满
			setText("    ");
		} else {
			// \r\n is replaced first, so a Windows line break becomes one <br/>. Replacing \n or
			// \r first would turn it into two.
			String buildText = ChatMessageUtils
					.buildContentText(getContext(), msg).toString()
					// 换行转为<br/>
					.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>")
					.replaceAll("\r", "<br/>");
			SpannableString stringSpannable;
			// One face tag anywhere in the text sends the whole string through parseFaceHtml,
			// which is also given this view.
			if (ChatMessageUtils.faceTagPattern.matcher(buildText).find()) {// 含有表情
				Spanned spanned = ChatMessageUtils.parseFaceHtml(getContext(),
						buildText, MsgTextView.this);
				stringSpannable = new SpannableString(spanned);
			} else {
				stringSpannable = new SpannableString(Html.fromHtml(buildText));
			}
			stringSpannable = LinkifySpannableUtils.linkify(getContext(),
					stringSpannable);
			setText(stringSpannable);
			// Without LinkMovementMethod the link spans would be drawn but would not respond to
			// taps.
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

}
