/*
 * Tracks screen on/off and key presses that leave the app, using static flags other code can read.
 * Screen-off and screen-on move the current value into prevScreenOn before updating screenOn.
 * Screen-off, and a close-system-dialogs broadcast whose reason is home, recent apps, lock or
 * assist, set homeKeyPressed; nothing here clears it.
 */
package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监控home, 开关键
 *
 */
public class ScreenOrHomeReceiver extends BroadcastReceiver {
	public static boolean prevScreenOn = true;// 之前的屏幕状态
	public static boolean screenOn = true;// 当前是否亮屏
	public static boolean homeKeyPressed = false;// home键是否按下 判断是否前后台切换
	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent with a null action would throw here.
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
			prevScreenOn = screenOn;
			screenOn = false;
			homeKeyPressed = true;
		}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
			prevScreenOn = screenOn;
			screenOn = true;
		}else if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
			// Any other reason, or no reason extra, leaves the flags unchanged.
			String reason = intent.getStringExtra(REASON_KEY);
			if (REASON_HOME_KEY.equals(reason)) {
				homeKeyPressed = true;
			}else if(REASON_RECENT_APPS.equals(reason)){//多任务键与home键同样处理
				homeKeyPressed = true;
			}else if(REASON_LOCK.equals(reason)){
				homeKeyPressed = true;
			}else if(REASON_ASSIST.equals(reason)){
				homeKeyPressed = true;
			}
		}	
	}	
	public static final String REASON_KEY = "reason";// 系统关闭对话框原因的key
	public static final String REASON_RECENT_APPS = "recentapps";// 任务菜单键对应的key
	public static final String REASON_HOME_KEY = "homekey";// home键
	public static final String REASON_LOCK = "lock";// 屏幕锁定键
	public static final String REASON_ASSIST = "assist";// 长按home

}
