package unnamed;

import android.content.Context;

/**
 * Base of the text adapters of the wheel (com.ralreno.oncon.wheel.WheelView): each item is a text
 * given by getItemText.
 */
public abstract class BaseNumberAdapter {

    public Context context;

    public BaseNumberAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    /** The text of item index, or null outside the items. */
    public abstract CharSequence getItemText(int index);
}
