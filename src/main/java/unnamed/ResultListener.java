package unnamed;

/**
 * Told how a background job ended: with its result (onResult), or by its start and its success or
 * failure.
 */
public interface ResultListener {

    default void onResult(ApiResult result) {
    }

    default void onStart() {
    }

    default void onSuccess() {
    }

    default void onFailed() {
    }
}
