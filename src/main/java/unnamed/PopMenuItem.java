package unnamed;

import android.view.View;

/** One entry of a pop-up menu: its text and what a tap on it does. */
public class PopMenuItem {

    public String text;
    public View.OnClickListener listener;

    public PopMenuItem(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
