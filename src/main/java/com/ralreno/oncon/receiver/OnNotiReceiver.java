package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the app's local notices (broadcasts named like "ONCON_MYAPP_CHANGEED") and passes
 * each to the listeners added for its action, with the action (or the notice's "noti" text) as the
 * argument of finishNoti.
 * The screens add listeners under several method names; they all do the same.
 */
public class OnNotiReceiver extends BroadcastReceiver {

    public interface NotiListener {
        void finishNoti(String action);
    }

    public interface OnNotiListener extends NotiListener {
    }

    private final HashMap<String, List<NotiListener>> listeners = new HashMap<String, List<NotiListener>>();

    public synchronized void addListener(String action, NotiListener listener) {
        List<NotiListener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<NotiListener>();
            listeners.put(action, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addNotiListener(String action, NotiListener listener) {
        addListener(action, listener);
    }

    public void register(String action, NotiListener listener) {
        addListener(action, listener);
    }

    public void registerListener(String action, NotiListener listener) {
        addListener(action, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        List<NotiListener> list;
        synchronized (this) {
            List<NotiListener> l = listeners.get(action);
            list = l == null ? null : new ArrayList<NotiListener>(l);
        }
        // A notice that carries its own text under "noti" (a download's "action|path|total|done")
        // hands that text on instead of the bare action.
        String noti = intent.getStringExtra("noti");
        if (list != null) {
            for (NotiListener listener : list) {
                listener.finishNoti(noti != null ? noti : action);
            }
        }
    }
}
