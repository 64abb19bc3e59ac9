package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The second clean step of a stat database: keeps only the newest records, as many as its
 * {@link TaskArgs} allow.
 */
public class CountTaskFactory {

    public static DbManager.DbTask createCountTask(String dbName) {
        return new DbManager.DbTask(dbName) {
            @Override
            public void execute(Context context, SQLiteDatabase db) {
                int max = argument instanceof TaskArgs ? ((TaskArgs) argument).maxRecords : 1000;
                db.delete(dbPath, DbConstants.COLUMN_ID + " NOT IN (SELECT " + DbConstants.COLUMN_ID
                        + " FROM " + dbPath + " ORDER BY " + DbConstants.COLUMN_TIME + " DESC LIMIT ?)",
                        new String[]{String.valueOf(max)});
            }
        };
    }
}
