package unnamed;

/**
 * The answer to a ConfirmDialog: the right (confirm) or the left (cancel) button.
 */
public interface ConfirmCallback {
	void onConfirm();

	default void onCancel() {
	}
}
