package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

/** Puts the text of a post into a view: the formatted text when there is one, else the content. */
public class ContentTextBinder {

    public static void bind(BlogInfo blog, TextView view) {
        String text = TextUtils.isEmpty(blog.formattedContent)
                ? StringUtils2.toDisplayText(blog.content) : blog.formattedContent;
        view.setText(text == null ? "" : text);
    }

    public static void bindContent(BlogInfo blog, TextView view) {
        bind(blog, view);
    }
}
