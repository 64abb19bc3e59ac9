package unnamed;

import android.content.Context;

/**
 * Arguments of the count step of a clean: the database and how many records may stay.
 */
public class TaskArgs {
    public final Context context;
    public final String dbName;
    public final int maxRecords;

    public TaskArgs(Context context, String dbName, int maxRecords) {
        this.context = context;
        this.dbName = dbName;
        this.maxRecords = maxRecords;
    }

    public static TaskArgs build(Context context, String dbName, int maxRecords) {
        return new TaskArgs(context, dbName, maxRecords);
    }
}
