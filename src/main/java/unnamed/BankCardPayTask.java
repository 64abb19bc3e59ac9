package unnamed;

import android.content.Context;

/**
 * Pays with a bank card or the balance from the password popup: the BankCardRequest flow of
 * BankCardRequestTask, told to a Listener on the main thread.
 */
public class BankCardPayTask extends BankCardRequestTask {

    public interface Listener extends BankCardRequestTask.Callback {
    }

    public BankCardPayTask(Context context, Listener listener) {
        super(context, listener);
    }
}
