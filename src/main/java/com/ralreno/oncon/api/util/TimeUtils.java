/*
 * Static helpers that convert times between the device time zone and the fixed GMT+08:00 zone.
 */
package com.ralreno.oncon.api.util;

import com.ralreno.core.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 将时间戳转成对应中国时区时间戳
     */
    public static long getStringByTime(long timeStamp) {
        try {
            TimeZone beijingTimeZone = TimeZone.getTimeZone("GMT+08:00");
            TimeZone currentTimeZone = TimeZone.getDefault();

            // Both offsets are taken at timeStamp itself, so daylight saving in the device zone is
            // included. Example: a device at UTC has offset 0 and GMT+08:00 gives 28800000, so the
            // result is timeStamp minus 28800000 ms.
            int beijingOffset = beijingTimeZone.getOffset(timeStamp);
            int currentOffset = currentTimeZone.getOffset(timeStamp);

            int diffOffset = beijingOffset - currentOffset;

            return timeStamp - diffOffset;
        } catch (Exception e) {
            Log.e(e);
            // Any exception yields -1 instead of a time.
            return -1;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as GMT+08:00 time, e.g. "1970-01-01 08:00:00" gives 0. A
     * ParseException yields null.
     */
    public static Long getTimeMillis(String time) {
        try {
            DateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date curDate = dateFormat.parse(time);
            return curDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
