package unnamed;

/**
 * The first clean step of a stat database: removes the records older than the age limit.
 */
public class CleanTaskFactory {

    public static DbManager.DbTask createPrimaryTask(String dbName) {
        return new DbManager.DeleteTask(dbName, DbConstants.COLUMN_TIME + " < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - CleanThresholds.MAX_AGE_MILLIS)});
    }
}
