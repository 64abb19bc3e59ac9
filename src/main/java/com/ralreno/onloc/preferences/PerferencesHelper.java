package com.ralreno.onloc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A versioned SharedPreferences file, in the manner of SQLiteOpenHelper: the first open calls
 * onCreate, an open with a higher version calls onUpgrade; the version is kept in the file.
 */
public abstract class PerferencesHelper {

	public static final String KEY_VERSION = "_perferences_version";

	public Context context;
	public String name;
	public int version;
	public SharedPreferences pref;

	public PerferencesHelper(Context context, String name, int version) {
		this.context = context;
		this.name = name;
		this.version = version;
	}

	public synchronized SharedPreferences getSharedPreferences() {
		if (pref == null) {
			pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			int oldVersion = pref.getInt(KEY_VERSION, 0);
			if (oldVersion == 0) {
				onCreate(pref);
			} else if (oldVersion < version) {
				onUpgrade(pref, oldVersion, version);
			}
			if (oldVersion != version) {
				pref.edit().putInt(KEY_VERSION, version).commit();
			}
		}
		return pref;
	}

	public abstract void onCreate(SharedPreferences pref);

	public abstract void onUpgrade(SharedPreferences pref, int oldVersion, int newVersion);
}
