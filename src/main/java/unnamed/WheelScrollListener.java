/*
 * Callbacks for when a WheelView's scrolling starts and when it finishes.
 */
package unnamed;

import com.ralreno.oncon.wheel.WheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
