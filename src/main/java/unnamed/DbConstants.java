package unnamed;

/**
 * Names of the push stat database.
 */
public class DbConstants {
    public static final String DB_NAME = "push_stat.db";
    public static final String TABLE = "stat_event";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TIME = "time";
}
