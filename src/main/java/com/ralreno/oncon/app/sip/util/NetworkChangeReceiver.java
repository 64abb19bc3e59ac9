package com.ralreno.oncon.app.sip.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils2;

/**
 * Tells the registered listeners the network type (NetworkUtils2.getNetworkType: 1 wifi, 0
 * mobile, 2 ethernet, -1 none) whenever connectivity changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	public interface NetworkChangeListener {
		void onNetChange(int netType);
	}

	public static final List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = NetworkUtils2.getNetworkType(context);
		for (NetworkChangeListener l : new ArrayList<NetworkChangeListener>(listeners)) {
			l.onNetChange(type);
		}
	}
}
