/*
 * Records screen on/off in static flags, keeping the earlier value in prevScreenOn, and logs each
 * broadcast's action with the resulting state.
 */
package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;

public class ScreenReceiver extends BroadcastReceiver {
	public static boolean prevScreenOn = true;// 之前的屏幕状态
	public static boolean screenOn = true;// 当前是否亮屏
	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent with a null action would throw here; other actions leave the flags unchanged
		// but are still logged.
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
			prevScreenOn = screenOn;
			screenOn = false;
		}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
			prevScreenOn = screenOn;
			screenOn = true;
		}
		Log.info("ScreenReceiver", "action:"+intent.getAction()+";screenOn:"+screenOn);
	}

}
