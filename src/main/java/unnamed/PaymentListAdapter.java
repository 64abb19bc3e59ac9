package unnamed;

public class PaymentListAdapter extends android.widget.BaseAdapter {
}
