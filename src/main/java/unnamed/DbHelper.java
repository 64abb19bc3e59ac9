package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one stat database file; its tasks work on the stat table, whose name {@link #getDbPath()}
 * gives them.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final int VERSION = 1;

    public DbHelper(Context context, String dbFile) {
        super(context, dbFile, null, VERSION);
    }

    public String getDbPath() {
        return DbConstants.TABLE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbConstants.TABLE + " ("
                + DbConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DbConstants.COLUMN_EVENT_ID + " TEXT, "
                + DbConstants.COLUMN_CONTENT + " TEXT, "
                + DbConstants.COLUMN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
