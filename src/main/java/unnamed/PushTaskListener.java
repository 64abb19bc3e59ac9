package unnamed;

/**
 * Told when a push task completes, with its result code and message.
 */
public interface PushTaskListener {

    void onComplete(int code, String message);
}
