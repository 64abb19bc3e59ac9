package unnamed;

public class FriendCircleStorage{
}
