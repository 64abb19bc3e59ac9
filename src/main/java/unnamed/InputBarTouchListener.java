/*
 * Collapses the message input bar's shortcut, emoji and extra panels whenever the view this
 * listener is attached to is touched.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.widget.TitleView;

public class InputBarTouchListener implements View.OnTouchListener {
    public IMMessageInputBar inputBar;
    public TitleView titleView;

    public InputBarTouchListener(IMMessageInputBar inputBar) {
        this.inputBar = inputBar;
    }

    public InputBarTouchListener(IMMessageInputBar inputBar, TitleView titleView) {
        this.inputBar = inputBar;
        this.titleView = titleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs for every touch event, including down, move and up.
        inputBar.hideShortCut();
        inputBar.hideEmoji();
        inputBar.extraPanel.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the touched view still scrolls or clicks
        // as usual.
        return false;
    }

}
