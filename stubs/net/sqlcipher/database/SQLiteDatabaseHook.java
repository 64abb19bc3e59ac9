// Stand-in for SQLCipher for Android (net.sqlcipher.database): the hook run around keying a database.
// The stand-in does not encrypt, so both run on the opened plain database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
