package unnamed;

/**
 * Items of the simple wheel (com.ralreno.oncon.widget.WheelView).
 */
public interface WheelAdapter {

    int getItemsCount();

    /** The text of item index, or null outside the items. */
    String getItem(int index);

    /** The longest item text in characters, or -1 when not known. */
    int getMaximumLength();
}
