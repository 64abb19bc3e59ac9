package unnamed;

public class SearchRecordAdapter extends android.widget.BaseAdapter {
}
