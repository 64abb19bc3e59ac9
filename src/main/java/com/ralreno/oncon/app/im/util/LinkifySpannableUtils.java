package com.ralreno.oncon.app.im.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

/**
 * Makes web addresses, e-mail addresses and phone numbers in a chat text clickable, keeping the
 * links (and other spans, e.g. faces) the text already has.
 */
public class LinkifySpannableUtils {

	public static SpannableString linkify(Context context, SpannableString text) {
		URLSpan[] existing = text.getSpans(0, text.length(), URLSpan.class);
		int[][] ranges = new int[existing.length][2];
		for (int i = 0; i < existing.length; i++) {
			ranges[i][0] = text.getSpanStart(existing[i]);
			ranges[i][1] = text.getSpanEnd(existing[i]);
		}
		Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		for (int i = 0; i < existing.length; i++) {
			text.setSpan(existing[i], ranges[i][0], ranges[i][1], 0);
		}
		return text;
	}
}
