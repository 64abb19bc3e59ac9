package unnamed;

public class PaymentAdapter extends android.widget.BaseAdapter {
}
