package com.ralreno.oncon.data.db;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The enterprises the user registered (table reg_enterprise) in the account's database.
 */
public class RegEnterpriseHelper {

    public SQLiteDatabase db;

    public RegEnterpriseHelper(String name) {
        db = DatabaseMan.getInstance().getDB(name);
    }
}
