package unnamed;

import android.content.Context;

import com.ralreno.oncon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Feed times: a day key for grouping (formatDate) and a short display time (formatTime).
 */
public class FeedTimeUtils {

    /** Day key "yyyy-MM-dd" in the default time zone. */
    public static String formatDate(Context context, long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** Today: "HH:mm"; yesterday: the yesterday text and "HH:mm"; earlier: "yyyy-MM-dd HH:mm". */
    public static String formatTime(Context context, long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String hm = new SimpleDateFormat("HH:mm").format(new Date(time));
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            }
            if (days == 1) {
                return context.getString(R.string.yesterday) + " " + hm;
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
