/*
 * Runnable that checks a named database's size and, when it is over the threshold, submits a clean
 * task chained to a count task to the database manager.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public class CleanDbTask implements Runnable {
    public String dbName;
    public WeakReference<Context> contextRef;

    public CleanDbTask(String dbName, WeakReference<Context> contextRef) {
        this.dbName = dbName;
        this.contextRef = contextRef;
    }

    @Override
    public void run() {
        // No context reference, or one whose context has been collected, ends the run without
        // doing anything.
        if (this.contextRef == null) {
            return;
        }
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        // Cleans the database only once it has grown past the size threshold.
        if (DbSizeUtils.getDbSize(this.dbName) > CleanThresholds.MAX_DB_SIZE) {
            // The count task is linked after the clean task and gets its argument, built from the
            // context, name and 1000; only the clean task is submitted, so the count task runs
            // through that link.
            DbManager.DbTask cleanTask = CleanTaskFactory.createPrimaryTask(this.dbName);
            DbManager.DbTask countTask = CountTaskFactory.createCountTask(this.dbName);
            cleanTask.setNext(countTask);
            countTask.setArgument(TaskArgs.build(context, this.dbName, 1000));
            DbManager.getInstance(context).submitTask(cleanTask);
            return;
        }
        ErrorLogger.info("=====> do not need clean db");
    }
}
