package unnamed;

public class ReceiverAdapter extends android.widget.BaseAdapter {
}
