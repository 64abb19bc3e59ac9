package unnamed;

/**
 * Pulls the chats kept on the server while the app was away, in the background or at once.
 */
public class ChatSyncHelper {

    private static void run(boolean inBackground) {
        MessageSyncTask task = new MessageSyncTask(ImManager.getInstance().syncCallback);
        if (inBackground) {
            new Thread(task).start();
        } else {
            task.run();
        }
    }

    public static void syncChat(boolean inBackground) {
        run(inBackground);
    }

    public static void syncUnread(boolean inBackground) {
        run(inBackground);
    }
}
