package com.ralreno.onloc.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Common base for table adapters. Subclasses must assign sqliteDatabase in init, and the
 * transaction helpers below use that same field.
 */
public abstract class BaseDbAdapter {

	public SQLiteDatabase sqliteDatabase;

	public abstract void init(SQLiteDatabase database);

	/**
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and the initial population of the tables should
	 * happen.
	 * 
	 * @param db
	 *            The database.
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * Called when the database needs to be upgraded. The implementation should
	 * use this method to drop tables, add tables, or do anything else it needs
	 * to upgrade to the new schema version.
	 * 
	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Begins a transaction when autoCommit is false; does nothing when it is
	 * true.
	 * 
	 * @param autoCommit
	 */
	public void autocommit(Boolean autoCommit) {
		// Passing null throws a NullPointerException when the Boolean is unboxed. Each call with
		// false nests another transaction, and each nested transaction needs its own commit or
		// rollback.
		if (!autoCommit) {
			sqliteDatabase.beginTransaction();
		}
	}

	/**
	 * Marks the open transaction successful and ends it; does nothing when no
	 * transaction is open.
	 */
	public void commit() {
		if (sqliteDatabase.inTransaction()) {
			// setTransactionSuccessful must come before endTransaction; without it, endTransaction
			// rolls the work back.
			sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
		}
	}

	/** Ends the open transaction without marking it successful. */
	public void rollback() {
		// If an outer transaction is nested and one level ends without being marked successful,
		// the whole outer transaction is rolled back.
		if (sqliteDatabase.inTransaction()) {
			sqliteDatabase.endTransaction();
		}
	}

}
