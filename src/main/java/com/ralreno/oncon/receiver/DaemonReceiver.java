/*
 * Starts the app's service through AppLifecycleManager on every broadcast it receives, after
 * logging the action. enableComponent turns on both the whole application and one named component
 * through PackageManager, with DONT_KILL_APP so the running process survives the change.
 */
package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralreno.core.util.Log;

import unnamed.AppLifecycleManager;

public class DaemonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		Log.debug("IMReceiver", action);
		
		AppLifecycleManager.startMyService();
		
		if (Intent.ACTION_SHUTDOWN.equals(action)) {
		}
		
	
	}
	
	public static void enableComponent(Context context, String className){
		
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName(context, className);
		// The application-level setting is enabled first, because a disabled application keeps its
		// components off whatever their own setting is.
		pm.setApplicationEnabledSetting(context.getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	
	}
	
	
	
}
