package unnamed;

/**
 * Something named that reports whether it is currently selected.
 */
public interface Selectable {
	boolean isSelected();
	String getName();
}
