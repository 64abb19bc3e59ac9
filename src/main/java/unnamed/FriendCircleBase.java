package unnamed;

public class FriendCircleBase{

    public interface Callback {
    }
}
