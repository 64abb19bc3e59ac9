package unnamed;

/**
 * The app-center data of the account: dropped and synced again after a team change.
 */
public class AppDataHelper {

    public static void clear() {
        AppCache.clear();
    }
}
