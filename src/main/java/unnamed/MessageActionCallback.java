package unnamed;

/**
 * Told when "more" is picked in a message's long-click menu, to enter multi-select mode at that row.
 */
public interface MessageActionCallback {
	void onCopyMore(int position);
}
