package unnamed;

public class FriendCircleMessageAdapter extends android.widget.BaseAdapter {
}
