package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Confirms an OrderRefundRequest (request "9926") off the main thread and hands the result to
 * the callback on the main thread.
 */
public class OrderRefundRequestTask extends AsyncTask<OrderRefundRequest, Integer, ApiResult> {

    public interface Callback {
        void onResult(ApiResult result);
    }

    public final Context context;
    public final Callback callback;

    public OrderRefundRequestTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ApiResult doInBackground(OrderRefundRequest... requests) {
        OrderRefundRequest r = requests[0];
        return new PaymentApiClient(context).confirmPayment(r.optType, r.amount, r.password, r.custId,
                r.paymentId, r.cardToken);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
