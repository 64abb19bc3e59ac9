package com.ralreno.oncon.data.db;

import com.ralreno.oncon.application.MyApplication;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Hands out the app's databases by name (one per account, enterprise or other key the helpers
 * pass), each opened once through DBOpenHelper, which builds and upgrades the schema and applies
 * the passphrase. close() closes them all, as at logout.
 */
public class DatabaseMan {

    /** Name of the database that is not tied to one account. */
    public static final String ACCOUNT_DB_NAME = "account";

    private static DatabaseMan instance;

    private final HashMap<String, DBOpenHelper> helpers = new HashMap<String, DBOpenHelper>();

    public static synchronized DatabaseMan getInstance() {
        if (instance == null) {
            instance = new DatabaseMan();
        }
        return instance;
    }

    /** The open database of the given name, opened (and created) on first use. */
    public synchronized SQLiteDatabase getDB(String name) {
        DBOpenHelper helper = helpers.get(name);
        if (helper == null) {
            helper = new DBOpenHelper(MyApplication.getApplicationInstance(), name);
            helpers.put(name, helper);
        }
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getAccountDB() {
        return getDB(ACCOUNT_DB_NAME);
    }

    public synchronized void close() {
        for (DBOpenHelper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
    }
}
