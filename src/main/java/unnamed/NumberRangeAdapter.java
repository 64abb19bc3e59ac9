/*
 * A numeric wheel adapter whose items are the whole numbers from start to end, inclusive. Each
 * number is shown through an optional String.format pattern. With the defaults 0 and 9 it has ten
 * items, and with the pattern "%02d" position 5 shows as "05".
 */
package unnamed;

import android.content.Context;

public class NumberRangeAdapter extends BaseNumberAdapter {
    public static final int DEFAULT_END = 9;
    public static final int DEFAULT_START = 0;
    public int end;
    public String format;
    public int start;

    public NumberRangeAdapter(Context context) {
        this(context, 0, 9);
    }

    public NumberRangeAdapter(Context context, int startNumber, int endNumber) {
        this(context, startNumber, endNumber, null);
    }

    public NumberRangeAdapter(Context context, int startNumber, int endNumber, String numberFormat) {
        super(context);
        this.start = startNumber;
        this.end = endNumber;
        this.format = numberFormat;
    }

    @Override
    public CharSequence getItemText(int position) {
        // A position outside the range yields null rather than text for a number outside start to
        // end.
        if (position < 0 || position >= getItemsCount()) {
            return null;
        }
        int value = this.start + position;
        return this.format != null ? String.format(this.format, Integer.valueOf(value)) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // The count includes both ends. When end is less than start, the count is zero or
        // negative, so getItemText returns null for every position.
        return (this.end - this.start) + 1;
    }
}
