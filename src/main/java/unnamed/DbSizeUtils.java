package unnamed;

import java.io.File;

/**
 * Size of a database file with its journal, in bytes.
 */
public class DbSizeUtils {

    public static long getDbSize(String dbPath) {
        File db = new File(dbPath);
        File journal = new File(dbPath + "-journal");
        return (db.exists() ? db.length() : 0L) + (journal.exists() ? journal.length() : 0L);
    }
}
