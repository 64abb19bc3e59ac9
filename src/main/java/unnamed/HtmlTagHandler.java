package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Tags that Html.fromHtml leaves out in chat texts: <del>, <s> and <strike> strike their text
 * through.
 */
public class HtmlTagHandler implements Html.TagHandler {

	public Context context;
	private int strikeStart = -1;

	public HtmlTagHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!"del".equalsIgnoreCase(tag) && !"s".equalsIgnoreCase(tag) && !"strike".equalsIgnoreCase(tag)) {
			return;
		}
		if (opening) {
			strikeStart = output.length();
		} else if (strikeStart >= 0 && strikeStart < output.length()) {
			output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			strikeStart = -1;
		}
	}
}
