package unnamed;

/**
 * Told when the list of companies of the user has been synced; screens that show it override.
 */
public interface CorpInfoCallback {
    default void onCompanyListSynced(ApiResult result) {
    }

    /** Asks for the user's companies again. */
    void queryUserCorpInfo();
}
