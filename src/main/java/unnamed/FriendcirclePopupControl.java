package unnamed;

import android.widget.PopupWindow;

/** Keeps the one popup a feed shows at a time (comment/like menu): a new one closes the old. */
public class FriendcirclePopupControl {
    public PopupWindow current;

    public void show(PopupWindow popup) {
        dismiss();
        current = popup;
    }

    public void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
