package unnamed;

public class FriendSyncHelper {
}
