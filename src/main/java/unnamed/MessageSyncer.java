package unnamed;

/**
 * Fetches the offline messages now, on the calling thread.
 */
public class MessageSyncer {

    public static boolean pullOffline() {
        return new MessageSyncTask(ImManager.getInstance().syncCallback).syncOfflineMessages();
    }
}
