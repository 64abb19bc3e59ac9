package unnamed;

import com.ralreno.oncon.wheel.WheelView;

/** Told when the current item of a wheel changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
