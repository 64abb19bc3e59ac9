package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.Arrays;

/**
 * Stand-in for the Android system's calendar provider (CalendarContract, authority
 * com.android.calendar), which the JVM host lacks: its calendars, events and reminders tables in an
 * in-memory SQLite database, each reached by its path (content://com.android.calendar/events, one
 * row at .../events/ID) with the caller's selection. Register it with
 * Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
 */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        create("calendars", Calendars.NAME + " text", Calendars.ACCOUNT_NAME + " text", Calendars.ACCOUNT_TYPE + " text",
                Calendars.CALENDAR_DISPLAY_NAME + " text", Calendars.VISIBLE + " integer",
                Calendars.CALENDAR_ACCESS_LEVEL + " integer", Calendars.OWNER_ACCOUNT + " text",
                Calendars.CALENDAR_TIME_ZONE + " text");
        create("events", Events.CALENDAR_ID + " integer", Events.TITLE + " text", Events.DESCRIPTION + " text",
                Events.EVENT_LOCATION + " text", Events.DTSTART + " integer", Events.DTEND + " integer",
                Events.EVENT_TIMEZONE + " text", Events.ALL_DAY + " integer", Events.HAS_ALARM + " integer");
        create("reminders", Reminders.EVENT_ID + " integer", Reminders.MINUTES + " integer", Reminders.METHOD + " integer");
        return true;
    }

    private void create(String table, String... columns) {
        db.execSQL("create table " + table + " (_id integer primary key autoincrement, " + String.join(", ", columns) + ")");
    }

    /** The table the path names: calendars, events or reminders. */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!Arrays.asList("calendars", "events", "reminders").contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /** The selection, narrowed to the row the path names, if it names one. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2) {
            return args;
        }
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, args), null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args(uri, args));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args(uri, args));
    }
}
