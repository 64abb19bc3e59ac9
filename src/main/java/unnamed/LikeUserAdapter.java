package unnamed;

public class LikeUserAdapter extends android.widget.BaseAdapter {
}
