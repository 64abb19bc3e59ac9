package unnamed;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null-safe string helpers: emptiness tests, null-to-empty conversions, lengths that count wide
 * characters, and the phone-number and id forms used as keys across the app.
 */
public class StringUtils2 {

    // ---- emptiness ----

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True for null, blank text and the text "null" that servers send for a missing value. */
    public static boolean isNull(String s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNullOrEmpty(String s) {
        return isNull(s);
    }

    public static boolean isEmptyText(String s) {
        return isNull(s);
    }

    /** True for text of digits only; unlike TextUtils.isDigitsOnly, false for null and "". */
    public static boolean isDigits(String s) {
        return !isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    // ---- null to empty ----

    /** The text itself, or "" for null. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String nonNull(String s) {
        return nullToEmpty(s);
    }

    public static String orEmpty(String s) {
        return nullToEmpty(s);
    }

    public static String safeString(String s) {
        return nullToEmpty(s);
    }

    /** "" for null and for the text "null", else the text. */
    public static String repNull(String s) {
        return s == null || "null".equalsIgnoreCase(s.trim()) ? "" : s;
    }

    public static String toSafeString(String s) {
        return repNull(s);
    }

    public static String toDisplayText(String s) {
        return repNull(s);
    }

    public static String formatValue(String s) {
        return repNull(s);
    }

    /** Trimmed text, "" for null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String asString(String s) {
        return nullToEmpty(s);
    }

    /** The key a head picture is shown under: the account's phone in its plain form. */
    public static String getHeadData(String s) {
        return toPlainMobile(s);
    }

    public static String trimText(String s) {
        return trim(s);
    }

    public static String normalize(String s) {
        return trim(s);
    }

    // ---- lengths ----

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    /** Length where every character outside ASCII (Chinese, say) counts twice. */
    public static int getLength(String s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += s.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }

    /** Length in wide characters: two ASCII characters count as one, rounded up. */
    public static int getTextLength(String s) {
        return (getLength(s) + 1) / 2;
    }

    // ---- ids and numbers ----

    /** Digits of a phone number, without separators and without the +86/0086 country prefix. */
    public static String toPlainMobile(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || (c == '+' && b.length() == 0)) {
                b.append(c);
            }
        }
        String r = b.toString();
        if (r.startsWith("+86")) {
            r = r.substring(3);
        } else if (r.startsWith("0086")) {
            r = r.substring(4);
        }
        return r;
    }

    public static String normalizeMobile(String s) {
        return toPlainMobile(s);
    }

    public static String normalizeNumber(String s) {
        return toPlainMobile(s);
    }

    public static String normalizePhone(String s) {
        return toPlainMobile(s);
    }

    public static String normalizePhoneNumber(String s) {
        return toPlainMobile(s);
    }

    public static String formatMobile(String s) {
        return toPlainMobile(s);
    }

    public static String formatPhoneNumber(String s) {
        return toPlainMobile(s);
    }

    public static String toPhoneNumber(String s) {
        return toPlainMobile(s);
    }

    public static String toSmsNumber(String s) {
        return toPlainMobile(s);
    }

    /** An account or id in the trimmed form used as a map and table key. */
    public static String toKey(String s) {
        return trim(s);
    }

    public static String formatAccount(String s) {
        return trim(s);
    }

    public static String normalizeId(String s) {
        return trim(s);
    }

    public static String toChatId(String s) {
        return trim(s);
    }

    public static String toHeadBitmapKey(String s) {
        return trim(s);
    }

    /** Makes code the enterprise code the MAS requests carry (HistoryLoader.enterCode); an empty code keeps the earlier one. */
    public static void updateEnterCode(String code) {
        if (!isEmpty(code)) {
            HistoryLoader.enterCode = code;
        }
    }

    public static String toEnterCode(String s) {
        return trim(s);
    }

    public static String formatOnconId(String s) {
        return trim(s);
    }

    public static String toSimId(String s) {
        return trim(s);
    }

    // ---- text forms ----

    /** URL-encoded (UTF-8) text, "" for null. */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text without HTML tags and line breaks, for share titles and descriptions. */
    public static String filterText(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("<[^>]*>", "").replaceAll("[\\r\\n]+", " ").trim();
    }

    /** A list joined by commas ("[a, b]" or "a,b") in the plain "a,b" form, "" for null. */
    public static String format(String s) {
        if (s == null) {
            return "";
        }
        String r = s.trim();
        if (r.startsWith("[") && r.endsWith("]")) {
            r = r.substring(1, r.length() - 1);
        }
        return r.replaceAll("\\s*,\\s*", ",");
    }

    /** A local path without its "file://" scheme. */
    public static String formatPath(String s) {
        if (s == null) {
            return "";
        }
        return s.startsWith("file://") ? s.substring("file://".length()) : s;
    }

    private static String reformat(String s, String[] from, String to) {
        if (isNull(s)) {
            return "";
        }
        for (String f : from) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(f, Locale.US);
                in.setLenient(false);
                Date d = in.parse(s.trim());
                return new SimpleDateFormat(to, Locale.US).format(d);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return s;
    }

    private static final String[] DATE_FORMS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss",
            "yyyyMMddHHmm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "HH:mm:ss", "HH:mm"};

    /** A date and time shown as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(String s) {
        return reformat(s, DATE_FORMS, "yyyy-MM-dd HH:mm");
    }

    /** The time of day of a date and time, "HH:mm". */
    public static String formatTime(String s) {
        return reformat(s, DATE_FORMS, "HH:mm");
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int sec = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }

    // ---- kinds ----

    /** A person's name as shown: trimmed, "" for null or "null". */
    public static String formatName(String s) {
        return repNull(s).trim();
    }

    public static boolean isEmail(String s) {
        return s != null && s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** A phone number: digits (at least 3), with an optional leading + and - or blanks between. */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.trim().matches("\\+?[0-9][0-9 -]{1,}[0-9]");
    }

    /** Text of an extended message ("m1_..._msg@@@..."), shown by its own view rather than as text. */
    public static boolean isSpecialText(String s) {
        return s != null && s.startsWith("m1_") && s.indexOf("_msg@@@") > 0;
    }

    public static boolean isImageName(String s) {
        if (s == null) {
            return false;
        }
        String l = s.toLowerCase(Locale.US);
        return l.endsWith(".jpg") || l.endsWith(".jpeg") || l.endsWith(".png") || l.endsWith(".gif")
                || l.endsWith(".bmp") || l.endsWith(".webp");
    }

    public static boolean isRemoteImageSource(String s) {
        if (s == null) {
            return false;
        }
        String l = s.trim().toLowerCase(Locale.US);
        return l.startsWith("http://") || l.startsWith("https://");
    }
}
