package unnamed;

/**
 * Callback reporting a result code and message for a key, plus a completion signal.
 */
public interface Listener {

    void onResult(int retCode, String retMsg, String key);

    void onDone();
}
