package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a friend circle post: line breaks in the message ("\r\n", "\r" or "\n") are kept
 * as line breaks.
 */
public class LineBreaksTextView extends TextView {

    public LineBreaksTextView(Context context) {
        super(context);
    }

    public LineBreaksTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(CharSequence message) {
        if (message == null) {
            setText("");
        } else if (message instanceof String) {
            setText(((String) message).replace("\r\n", "\n").replace('\r', '\n'));
        } else {
            setText(message);
        }
    }
}
