package unnamed;

/**
 * Told when the enterprise contacts have been synced.
 */
public interface SyncContactsListener {
    void onSync(boolean syncSuccess);
}
