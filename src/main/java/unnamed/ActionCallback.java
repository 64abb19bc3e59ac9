package unnamed;

/**
 * Outcome of a connect (onSuccess/onFailure) or a chosen action of a list item (onAction).
 */
public interface ActionCallback {

    void onSuccess();

    void onFailure();

    void onAction(int position);
}
