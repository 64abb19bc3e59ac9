package com.ralreno.oncon.data.db;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the phone's own contacts. A change marks the local contacts as changed (with the
 * time), so the next contact sync reloads them.
 */
public class LocalContactContentObserver extends ContentObserver {

    public static volatile boolean contactsChanged;
    public static volatile long lastChangeTime;

    public LocalContactContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        contactsChanged = true;
        lastChangeTime = System.currentTimeMillis();
    }
}
