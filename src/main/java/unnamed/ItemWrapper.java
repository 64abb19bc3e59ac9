package unnamed;

/**
 * One row of an indexed list as shown: the data item, or the title row of its index letter.
 */
public class ItemWrapper<T> {
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_ITEM = 1;

	public T data;
	public String indexTitle;
	public int itemType = TYPE_ITEM;
	/** Position of data in the list it came from. */
	public int originalPosition = -1;
}
