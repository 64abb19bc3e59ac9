package unnamed;

import android.content.ContentValues;
import android.content.Context;

/**
 * Makes the database task that stores one raw stat line as it came.
 */
public class RawEventFactory {

    public static final String RAW_EVENT_ID = "raw";

    public static DbManager.DbTask create(Context context, String content) {
        ContentValues values = new ContentValues();
        values.put(DbConstants.COLUMN_EVENT_ID, RAW_EVENT_ID);
        values.put(DbConstants.COLUMN_CONTENT, content);
        values.put(DbConstants.COLUMN_TIME, System.currentTimeMillis());
        return new DbManager.InsertTask(context.getDatabasePath(DbConstants.DB_NAME).getAbsolutePath(), values);
    }
}
