package unnamed;

/**
 * A chat screen that switches to selection mode from the message menu.
 */
public interface SelectionListener extends MessageMenuCallback {
	void onSelectionModeChanged(int position);

	@Override
	default void onCopyMore(int position) {
		onSelectionModeChanged(position);
	}
}
