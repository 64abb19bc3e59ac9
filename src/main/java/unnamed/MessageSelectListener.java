package unnamed;

/**
 * A chat screen that enters select mode at the row the menu was opened on.
 */
public interface MessageSelectListener extends MessageMenuCallback {
	void enterSelectMode(int index);

	@Override
	default void onCopyMore(int position) {
		enterSelectMode(position);
	}
}
