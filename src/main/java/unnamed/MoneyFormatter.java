package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts with two decimals ("12.50") and card numbers shown by their last four digits. */
public class MoneyFormatter {
    public static String format(double amount) {
        return new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(Double amount) {
        return amount == null ? "0.00" : format(amount.doubleValue());
    }

    /** "**** 1234" for a card number; shorter values are returned as they are. */
    public static String formatAccount(String account) {
        if (account == null) {
            return "";
        }
        String trimmed = account.trim();
        return trimmed.length() <= 4 ? trimmed : "**** " + trimmed.substring(trimmed.length() - 4);
    }
}
