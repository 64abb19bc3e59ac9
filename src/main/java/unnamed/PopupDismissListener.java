package unnamed;

/**
 * Told what became of a share popup: the share started or succeeded, or the user confirmed or
 * cancelled it. A listener overrides the events it cares about.
 */
public interface PopupDismissListener {

    default void onShareStart() {
    }

    default void onShareSuccess() {
    }

    default void onConfirm() {
    }

    default void onCancel() {
    }
}
