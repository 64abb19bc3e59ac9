package unnamed;

public class FriendAddHelper {
}
