package unnamed;

public class FriendListAdapter {
}
