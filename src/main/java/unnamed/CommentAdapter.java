package unnamed;

public class CommentAdapter extends android.widget.BaseAdapter {
}
