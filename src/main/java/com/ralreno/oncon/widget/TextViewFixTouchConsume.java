/*
 * Makes a TextView report a touch as handled only when it lands on a clickable link, so taps
 * elsewhere can reach the parent view. ClickableLinkMovementMethod resolves the touched character
 * to a ClickableSpan and sets the view's touchConsumed flag. onTouchEvent clears that flag before
 * delegating to the superclass and reads it afterwards; only that movement method sets it.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {
    /**
     * When true, onTouchEvent returns whether a link took the event instead of the superclass
     * result.
     */
    public boolean consumeTouchEvents = true;

    public boolean touchConsumed;


    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before super.onTouchEvent because the movement method sets it during that call;
        // without the reset, an earlier link hit would carry over into this event.
        touchConsumed = false;

        boolean superHandled = super.onTouchEvent(event);

        return consumeTouchEvents ? touchConsumed : superHandled;
    }

    public void setTextViewHTML(String text) {
        // Html markup becomes styled spans, which are copied into a SpannableStringBuilder so the
        // text is spannable for span lookup and Selection.
        Spanned sequence = Html.fromHtml(text);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        setText(strBuilder);
    }


    public static class ClickableLinkMovementMethod extends LinkMovementMethod {
        public static ClickableLinkMovementMethod instance;

        /**
         * Creates one shared instance on first use and returns it afterwards.
         */
        public static ClickableLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickableLinkMovementMethod();
            }

            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates. For example, a touch at x 50
                // with total left padding 10 and scrollX 30 maps to 70 in the layout, whose line
                // and horizontal offset then give the character index.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // ACTION_DOWN highlights the span's range and ACTION_UP fires its click, so a
                    // link is clicked on release.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }

                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).touchConsumed = true;
                    }

                    return true;
                } else {
                    // A miss clears any highlight and still lets Touch scroll, but returns false
                    // so the touch is not claimed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }

            // Other actions, such as moves, are handled by Touch alone.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
