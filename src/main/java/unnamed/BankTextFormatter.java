package unnamed;

import android.content.Context;

/** The text that names a payment method in the pay popup: its bank's name. */
public class BankTextFormatter {
    public static String format(Context context, String bankNo) {
        return BankInfoHelper.getBankName(context, bankNo);
    }
}
