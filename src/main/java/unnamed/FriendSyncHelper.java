package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * Brings the account's friend list up to date with the server (through FriendManager): at once
 * when forced or when a sync was asked for (setSyncNeeded), else only when the stored list is
 * older than FriendManager.cacheExpireMillis.
 */
public class FriendSyncHelper {

    private static volatile boolean syncNeeded;

    public static void setSyncNeeded(boolean needed) {
        syncNeeded = needed;
    }

    public static void sync(boolean force) {
        boolean now = force || syncNeeded;
        syncNeeded = false;
        new FriendManager(MyApplication.getApplicationInstance()).refreshFriends(now);
    }

    public static void refresh(boolean force) {
        sync(force);
    }
}
