package unnamed;

/**
 * Told whether an account sync succeeded.
 */
public interface SyncResultListener {
    void onResult(boolean success);
}
