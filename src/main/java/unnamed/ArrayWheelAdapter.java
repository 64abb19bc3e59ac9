package unnamed;

/**
 * Arrays wheel adapter
 *
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    // items
    public T items[];
    // length
    public int maxLength;

    /**
     * Passed as maxLength when no limit is given.
     */
    public static final int NO_SELECTION = -1;

    /**
     * Constructor
     *
     * @param items     the items
     * @param maxLength the max length of item
     */
    public ArrayWheelAdapter(T items[], int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public ArrayWheelAdapter(T items[]) {
        // The array is stored, not copied, so later changes to it show through the adapter.
        this(items, NO_SELECTION);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes return null; a null element throws NullPointerException.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return maxLength;
    }
}
