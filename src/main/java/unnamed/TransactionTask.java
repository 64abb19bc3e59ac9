/*
 * Runs a DbManager.DbTask inside one SQLite transaction on a writable database. Afterwards it ends
 * the transaction, closes the task's helper and calls onFinished. onFinished runs on every path,
 * including when opening the database or executing the task fails; errors go to ErrorLogger.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TransactionTask implements Runnable {
    public final Context context;
    public final DbManager.DbTask dbHelper;

    public TransactionTask(DbManager.DbTask dbHelper, Context context) {
        this.dbHelper = dbHelper;
        this.context = context;
    }

    @Override
    public void run() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (database != null && database.isOpen()) {
                database.beginTransaction();
                dbHelper.execute(context, database);
                // Reached only if execute did not throw. endTransaction in the finally block then
                // commits the transaction; without this mark it rolls back.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (database != null) {
                    database.endTransaction();
                }
                if (dbHelper.dbHelper != null) {
                    dbHelper.dbHelper.close();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            dbHelper.onFinished(context);
        }
    }
}
