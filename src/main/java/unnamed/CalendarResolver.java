package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The device calendar as web pages use it: the app's own calendar, its events (keys id, calendarId,
 * title, description, location, startDate, endDate in ms, timeZone, allDay, hasAlarm) and their
 * reminders (id, eventId, minutes, method).
 */
public class CalendarResolver {

    private final ContentResolver resolver;

    public CalendarResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    private static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static boolean flag(Map<String, Object> map, String key) {
        String v = str(map, key);
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** The id of the app's local calendar for the account, made when missing. */
    public int getOrCreateCalendar(Activity activity, String accountName, String displayName) {
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{accountName, CalendarContract.ACCOUNT_TYPE_LOCAL}, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Calendars.NAME, displayName);
        v.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        v.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        v.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        v.put(CalendarContract.Calendars.VISIBLE, 1);
        v.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        v.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        v.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, v);
        return created == null ? -1 : (int) ContentUris.parseId(created);
    }

    private ContentValues eventValues(Map<String, Object> e) {
        ContentValues v = new ContentValues();
        if (str(e, "calendarId") != null) {
            v.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(str(e, "calendarId")));
        }
        v.put(CalendarContract.Events.TITLE, str(e, "title"));
        v.put(CalendarContract.Events.DESCRIPTION, str(e, "description"));
        v.put(CalendarContract.Events.EVENT_LOCATION, str(e, "location"));
        if (!TextUtils.isEmpty(str(e, "startDate"))) {
            v.put(CalendarContract.Events.DTSTART, Long.parseLong(str(e, "startDate")));
        }
        if (!TextUtils.isEmpty(str(e, "endDate"))) {
            v.put(CalendarContract.Events.DTEND, Long.parseLong(str(e, "endDate")));
        }
        String tz = str(e, "timeZone");
        v.put(CalendarContract.Events.EVENT_TIMEZONE, TextUtils.isEmpty(tz) ? TimeZone.getDefault().getID() : tz);
        v.put(CalendarContract.Events.ALL_DAY, flag(e, "allDay") ? 1 : 0);
        v.put(CalendarContract.Events.HAS_ALARM, flag(e, "hasAlarm") ? 1 : 0);
        return v;
    }

    public Uri insertEvent(Map<String, Object> event) {
        return resolver.insert(CalendarContract.Events.CONTENT_URI, eventValues(event));
    }

    public int updateEvent(Map<String, Object> event) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(str(event, "id")));
        return resolver.update(uri, eventValues(event), null, null);
    }

    public boolean eventExists(long id) {
        return exists(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID, id);
    }

    public boolean reminderExists(long id) {
        return exists(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders._ID, id);
    }

    private boolean exists(Uri table, String idColumn, long id) {
        try (Cursor c = resolver.query(table, new String[]{idColumn}, idColumn + "=?",
                new String[]{String.valueOf(id)}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    private ContentValues reminderValues(Map<String, Object> r) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(str(r, "eventId")));
        v.put(CalendarContract.Reminders.MINUTES, Integer.parseInt(str(r, "minutes")));
        String method = str(r, "method");
        v.put(CalendarContract.Reminders.METHOD, TextUtils.isEmpty(method)
                ? CalendarContract.Reminders.METHOD_ALERT : Integer.parseInt(method));
        return v;
    }

    /** Adds a reminder; values (if given) are added to it. */
    public Uri insertReminder(Map<String, Object> reminder, ContentValues values) {
        ContentValues v = reminderValues(reminder);
        if (values != null) {
            v.putAll(values);
        }
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, v);
    }

    public int updateReminder(Map<String, Object> reminder) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, Long.parseLong(str(reminder, "id")));
        return resolver.update(uri, reminderValues(reminder), null, null);
    }

    /** The events of the calendar (calendarId), one (id) or those between startDate and endDate. */
    public List<Map<String, Object>> queryEvents(Map<String, Object> query) {
        StringBuilder where = new StringBuilder(CalendarContract.Events.CALENDAR_ID + "=?");
        List<String> args = new ArrayList<>();
        args.add(str(query, "calendarId"));
        if (!TextUtils.isEmpty(str(query, "id"))) {
            where.append(" AND ").append(CalendarContract.Events._ID).append("=?");
            args.add(str(query, "id"));
        }
        if (!TextUtils.isEmpty(str(query, "startDate"))) {
            where.append(" AND ").append(CalendarContract.Events.DTSTART).append(">=?");
            args.add(str(query, "startDate"));
        }
        if (!TextUtils.isEmpty(str(query, "endDate"))) {
            where.append(" AND ").append(CalendarContract.Events.DTSTART).append("<=?");
            args.add(str(query, "endDate"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{
                        CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                        CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.ALL_DAY, CalendarContract.Events.HAS_ALARM},
                where.toString(), args.toArray(new String[0]), CalendarContract.Events.DTSTART)) {
            while (c != null && c.moveToNext()) {
                Map<String, Object> e = new HashMap<>();
                e.put("id", String.valueOf(c.getLong(0)));
                e.put("title", c.getString(1));
                e.put("description", c.getString(2));
                e.put("location", c.getString(3));
                e.put("startDate", String.valueOf(c.getLong(4)));
                e.put("endDate", String.valueOf(c.getLong(5)));
                e.put("timeZone", c.getString(6));
                e.put("allDay", String.valueOf(c.getInt(7)));
                e.put("hasAlarm", String.valueOf(c.getInt(8)));
                e.put("reminders", queryReminders(c.getLong(0)));
                list.add(e);
            }
        }
        return list;
    }

    private List<Map<String, Object>> queryReminders(long eventId) {
        List<Map<String, Object>> list = new ArrayList<>();
        try (Cursor c = resolver.query(CalendarContract.Reminders.CONTENT_URI, new String[]{
                        CalendarContract.Reminders._ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD},
                CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)}, null)) {
            while (c != null && c.moveToNext()) {
                Map<String, Object> r = new HashMap<>();
                r.put("id", String.valueOf(c.getLong(0)));
                r.put("eventId", String.valueOf(eventId));
                r.put("minutes", String.valueOf(c.getInt(1)));
                r.put("method", String.valueOf(c.getInt(2)));
                list.add(r);
            }
        }
        return list;
    }

    /** Deletes the events ids of the calendar; with all, every event of the calendar. */
    public int deleteEvents(List<String> ids, String calendarId, boolean all) {
        if (all) {
            return resolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CALENDAR_ID + "=?",
                    new String[]{calendarId});
        }
        int n = 0;
        for (String id : ids) {
            n += resolver.delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events._ID + "=? AND " + CalendarContract.Events.CALENDAR_ID + "=?",
                    new String[]{id, calendarId});
        }
        return n;
    }

    /** Deletes the event id, or when it is not there, the events titled title. */
    public int deleteEvent(Activity activity, String id, String title) {
        int n = 0;
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            n = resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(id)), null, null);
        }
        if (n == 0 && !TextUtils.isEmpty(title)) {
            n = resolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
        }
        return n;
    }
}
