package com.ralreno.oncon.receiver;

public class OnNotiReceiver extends android.content.BroadcastReceiver {
    public interface NotiListener { void finishNoti(String action); }
    public interface OnNotiListener extends NotiListener { }
    public void onReceive(android.content.Context c, android.content.Intent i) {}
}
