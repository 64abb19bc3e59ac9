package unnamed;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML message text: as styled text or as plain text.
 */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /** The text without tags, entities decoded and ends trimmed. */
    public static String toPlainText(String html) {
        return fromHtml(html).toString().trim();
    }

    public static String stripHtml(String html) {
        return toPlainText(html);
    }

    public static String toText(String html) {
        return toPlainText(html);
    }

    /** What a share of an HTML message carries: its plain text. */
    public static String getShareContent(String html) {
        return toPlainText(html);
    }
}
