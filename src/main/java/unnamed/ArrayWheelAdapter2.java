/*
 * Wheel adapter over a public array: the count is the array length, and each item's text is the
 * item itself when it is a CharSequence, otherwise its toString.
 */
package unnamed;

import android.content.Context;

/**
 * Array-backed wheel adapter.
 */
public class ArrayWheelAdapter2<T> extends BaseNumberAdapter {

    // contents
    public T[] items;

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayWheelAdapter2(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index, such as -1 or items.length, yields null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

}
