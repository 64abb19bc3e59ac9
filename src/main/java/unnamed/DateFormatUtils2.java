package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the servers write them ("yyyy-MM-dd HH:mm:ss", with the given separators) and
 * durations as the lists show them.
 */
public class DateFormatUtils2 {

    /** Parses "yyyy-MM-dd HH:mm:ss"; a text that can't be read gives the epoch. */
    public static Date parseDate(String text) {
        return parseDate(text, "-", ":");
    }

    /** Parses a date and time written with dateSep between the date parts and timeSep between the time parts. */
    public static Date parseDate(String text, String dateSep, String timeSep) {
        String pattern = "yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (Exception e) {
            try {
                return new SimpleDateFormat("yyyy" + dateSep + "MM" + dateSep + "dd", Locale.US).parse(text.trim());
            } catch (Exception e1) {
                return new Date(0);
            }
        }
    }

    /** "H:mm:ss" for an hour or more, else "mm:ss". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The date alone, e.g. "2020/05/01" with separator "/". */
    public static String formatDate(Date date, String sep) {
        return new SimpleDateFormat("yyyy" + sep + "MM" + sep + "dd", Locale.US).format(date);
    }

    /** Date and time to the minute, e.g. "2020-05-01 09:30". */
    public static String formatDateTime(String dateSep, String timeSep, Calendar calendar) {
        return new SimpleDateFormat("yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm", Locale.US)
                .format(calendar.getTime());
    }
}
