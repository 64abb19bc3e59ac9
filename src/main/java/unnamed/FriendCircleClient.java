package unnamed;

public class FriendCircleClient{
}
