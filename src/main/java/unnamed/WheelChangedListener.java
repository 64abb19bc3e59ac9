package unnamed;

import com.ralreno.oncon.wheel.WheelView;

/**
 * Called with the wheel and the position of its new current item.
 */
public interface WheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 */
	void onWheelChanged(WheelView wheel, int position);

}
