package unnamed;

public class ProductListAdapter extends android.widget.BaseAdapter {
}
