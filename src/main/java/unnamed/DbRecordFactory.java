package unnamed;

import android.content.ContentValues;
import android.content.Context;

/**
 * Makes the database task that stores one push stat event.
 */
public class DbRecordFactory {

    public static DbManager.DbTask create(Context context, String dbPath, StatEvent event) {
        ContentValues values = new ContentValues();
        values.put(DbConstants.COLUMN_EVENT_ID, event.getEventId());
        values.put(DbConstants.COLUMN_CONTENT, event.toJson());
        values.put(DbConstants.COLUMN_TIME, event.time);
        return new DbManager.InsertTask(dbPath, values);
    }
}
