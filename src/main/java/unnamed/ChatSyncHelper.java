package unnamed;

public class ChatSyncHelper {
}
