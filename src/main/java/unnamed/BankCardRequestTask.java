package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Submits a BankCardRequest (request "9900") off the main thread and hands the result to the
 * callback on the main thread.
 */
public class BankCardRequestTask extends AsyncTask<BankCardRequest, Integer, ApiResult> {

    public interface Callback {
        void onResult(ApiResult result);
    }

    public final Context context;
    public final Callback callback;

    public BankCardRequestTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ApiResult doInBackground(BankCardRequest... requests) {
        BankCardRequest r = requests[0];
        return new PaymentApiClient(context).submitPaymentRequest(r.optType, r.password, r.bankCode,
                r.payAccount, r.cardToken, r.amount);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
