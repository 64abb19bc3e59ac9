package unnamed;

import android.content.Context;

/**
 * Confirms a wallet payment from the password popup: the OrderRefundRequest flow of
 * OrderRefundRequestTask, told to a Listener on the main thread.
 */
public class WalletPayTask extends OrderRefundRequestTask {

    public interface Listener extends OrderRefundRequestTask.Callback {
    }

    public WalletPayTask(Context context, Listener listener) {
        super(context, listener);
    }
}
