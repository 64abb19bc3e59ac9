// Stand-in for SQLCipher for Android (net.sqlcipher.database): the error the stand-in database throws
// where android.database.sqlite throws its own SQLiteException (same message, e.g. "no such column: ...").
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
