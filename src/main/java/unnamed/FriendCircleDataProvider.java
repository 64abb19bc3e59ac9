package unnamed;

public class FriendCircleDataProvider {
}
