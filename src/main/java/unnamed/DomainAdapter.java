package unnamed;

public class DomainAdapter extends android.widget.BaseAdapter {
}
