package unnamed;

import com.ralreno.oncon.widget.WheelView;

/**
 * Both values are passed so a listener can compare the new item with the previous one.
 */
public interface WheelChangeListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
