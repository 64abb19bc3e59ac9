package unnamed;

public class FriendcirclePopupControl{
}
