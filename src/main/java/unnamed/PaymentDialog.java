package unnamed;

import android.content.Context;

/**
 * The pay sheet a web page opens through the JS bridge: the order sheet of PaymentPopWindow2
 * (amount, payee, payment method, then the password), reporting through PayCallback.
 */
public class PaymentDialog extends PaymentPopWindow2 {

    public interface PayCallback extends FinishCallback {
    }

    public PaymentDialog(Context context, PayCallback callback) {
        super(context, callback);
    }

    /**
     * Fills the sheet: payType "0" pays by bank card from the method list in data; the payee id
     * goes out as the order number and the web app's id and parameters as remark and extra info.
     * The sheet pays by bank card with the password (sign "1": PaymentApiClient.payByBankCard, the
     * payment that carries the web app's id and parameters).
     */
    public void setPayInfo(String amount, String payInfo, String payeeName, String payeeId, String opType,
                           String payType, Object data, String appId, String appParams) {
        bindData(amount, payInfo, payeeId, payeeName, payType, SIGN_BANK_PAY, data, appId, appParams);
    }

    public static final String SIGN_BANK_PAY = "1";
}
