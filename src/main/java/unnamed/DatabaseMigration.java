/*
 * Migration step that creates its schema on a fresh database or upgrades from an older version.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseMigration {
    String getName();
    
    public int getVersion();
    
    public void onCreate(SQLiteDatabase db);
    
    public void onUpgrade(SQLiteDatabase db, int oldVersion);
}
