package unnamed;

/**
 * State of a list item when it is bound.
 */
public class ItemState {
}
