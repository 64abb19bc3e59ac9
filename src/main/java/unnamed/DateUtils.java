/*
 * Formats timestamps as calendar days and truncates them to midnight in the default time zone,
 * through one shared yyyy-MM-dd formatter that each method locks, since SimpleDateFormat is not
 * thread-safe.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理类
 */
public class DateUtils {


    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取今天 00:00:00 时间戳
     */
    public static long getTodayMillis(){
        long currentTimeMillis = System.currentTimeMillis();
        long l = 0;
        try {
            synchronized (DATE_FORMAT) {
                String today = DATE_FORMAT.format(new Date(currentTimeMillis));
                // The round trip through the day string drops the time of day and gives today's
                // midnight; if parsing fails, 0 is returned.
                l = DATE_FORMAT.parse(today).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    public static String formatDate(long time){
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date(time));
        }
    }
}
