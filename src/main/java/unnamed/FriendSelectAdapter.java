package unnamed;

public class FriendSelectAdapter {

    public static interface OnCheckListener {
    }
}
