/*
 * A chat message view that takes a Base64-encoded HTML fragment out of a delimited message text,
 * renders it, and makes each of its links open in WebViewActivity. setMessage parses the text,
 * sets it on the text view and then calls linkifyText. linkifyText turns the URLSpans made by
 * Html.fromHtml into HtmlLinkSpans. A click signs the stored messageId with the account's phone
 * number and password. messageId is shared with the spans, so it holds the value from the latest
 * setMessage call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TextViewFixTouchConsume;

public class HtmlLinkView extends LinearLayout {

	public Context context;

	public TextViewFixTouchConsume textView;
	public String messageId;

	public HtmlLinkView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.html_linked_textview, this);
		textView = (TextViewFixTouchConsume) this.findViewById(R.id.html_address);
		textView.setMaxWidth(ChatMessageUtils.getContentMaxWidth(context));
	}

	public void setMessage(SIXmppMessage msg) {
		try {
			String message = msg.textContent.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
			String[] items = message.split("\\|\\|\\|");
			// messageId is the text after the first '=' in the first field. For example, "id=42"
			// gives "42". A field with no '=' throws, which the outer catch handles.
			messageId = items[0].split("=")[1];
			String[] mobilehtml = null;
			// With four or more fields, the payload comes from the fourth field minus "eipurl=".
			// With exactly three, it comes from the second field minus "mobilehtml=". With fewer,
			// it stays null and the view shows empty text.
			if (items.length > 3) {
				if (items.length > 3) {
					mobilehtml = items[3].replaceAll("eipurl=", "").split("\\|\\|\\|");
				}
			} else {
				if (items.length > 2) {
					mobilehtml = items[1].replaceAll("mobilehtml=", "").split("\\|\\|\\|");
				}
			}
			String htmlString = "";
			if (mobilehtml != null) {
				try {
					// A decode failure leaves htmlString empty instead of reaching the outer
					// handler.
					byte[] mobilehtmlBase64Byte = Base64.decode(mobilehtml[0].getBytes(), Base64.DEFAULT);
					htmlString = new String(mobilehtmlBase64Byte);
				} catch (Exception e) {
				}
			}
			textView.setText(Html.fromHtml(htmlString));
			linkifyText();
		} catch (Exception e) {
			// Any parse failure shows the fallback label instead of the HTML.
			textView.setText(ChatMessageUtils.havePostLabel);
		}
	}

	private void linkifyText() {

		// Without this movement method, clickable spans do not receive taps.
		textView.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovementMethod.getInstance());

		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			// Link positions are read from sp before the spans are cleared. Each link then gets
			// only the two spans set below, with the size given as 16 density-independent pixels.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {

				HtmlLinkSpan linkSpan = new HtmlLinkSpan(url.getURL());
				style.setSpan(linkSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(16, true), sp.getSpanStart(url), sp.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	public class HtmlLinkSpan extends ClickableSpan {
		public String url;

		public HtmlLinkSpan(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onClick(View view) {
			String phonenumber = AccountData.getInstance().getBindphonenumber();
			String password = AccountData.getInstance().getPassword();
			String sign;
			// A password already starting with {md5} in any case is used as is. Otherwise the
			// "{MD5}" prefix plus its hash is used, so both cases sign the same form.
			if (password.toLowerCase().startsWith("{md5}")) {
				sign = HashUtils.hash(
						CryptoUtils.sign(messageId,
								phonenumber, password, AppConfig.SIGN_KEY));
			} else {
				sign = HashUtils
						.hash(CryptoUtils.sign(messageId, phonenumber,
								"{MD5}" + CryptoUtils.md5(password), AppConfig.SIGN_KEY));
			}
			Log.d(AppConfig.EMPTY, url);
			// A transparent background removes the highlight left after the touch.
			view.setBackgroundColor(Color.parseColor("#00000000"));
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", AppConfig.isServerUrl(url) ? url + sign : url);
			context.startActivity(intent);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(true);

		}
	}
}
