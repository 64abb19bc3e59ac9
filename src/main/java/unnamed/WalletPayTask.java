package unnamed;

public class WalletPayTask extends android.os.AsyncTask<OrderRefundRequest, Integer, ApiResult> {

    public interface Listener {
    }
}
