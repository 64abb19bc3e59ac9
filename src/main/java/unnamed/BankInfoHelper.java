package unnamed;

import android.content.Context;

import com.ralreno.oncon.R;

import java.util.HashMap;

/**
 * Names of the banks by bank code. The names come with the payment methods the server lists
 * (PaymentData); "B000", the wallet balance, is named by the app. An unknown code is shown as is.
 */
public class BankInfoHelper {
    public static final String BALANCE_CODE = "B000";
    private static final HashMap<String, String> names = new HashMap<String, String>();

    public static synchronized void register(String bankNo, String bankName) {
        if (bankNo != null && bankName != null && bankName.length() > 0) {
            names.put(bankNo.toUpperCase(), bankName);
        }
    }

    public static synchronized String getBankName(Context context, String bankNo) {
        if (bankNo == null) {
            return "";
        }
        if (BALANCE_CODE.equalsIgnoreCase(bankNo)) {
            return context.getString(R.string.balance);
        }
        String name = names.get(bankNo.toUpperCase());
        return name != null ? name : bankNo;
    }
}
