package unnamed;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an ISO 8601 date ("2019-03-01", "2019-03-01T08:30:00", with optional milliseconds and
 * "Z" or "+08:00" zone) from a string.
 */
public class JsonScanner {
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,3}))?)?)?(Z|[+-]\\d{2}:?\\d{2})?");

    public String text;
    public Calendar calendar;

    public JsonScanner(String text) {
        this.text = text;
    }

    public boolean scanIsoDate() {
        Matcher m = ISO.matcher(text);
        if (!m.matches()) return false;
        String zone = m.group(8);
        TimeZone tz = zone == null ? TimeZone.getDefault()
                : TimeZone.getTimeZone("Z".equals(zone) ? "GMT" : "GMT" + zone);
        Calendar c = Calendar.getInstance(tz);
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        }
        if (m.group(6) != null) c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        if (m.group(7) != null) {
            String ms = (m.group(7) + "00").substring(0, 3);
            c.set(Calendar.MILLISECOND, Integer.parseInt(ms));
        }
        calendar = c;
        return true;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void close() {
        text = null;
    }
}
