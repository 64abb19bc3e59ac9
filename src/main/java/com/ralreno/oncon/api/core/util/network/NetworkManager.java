/*
 * Receives phone-state and connectivity broadcasts and, once the IM core is initialised and a user
 * name is set, calls wakeupHeartBeat on ConnectionManager. When the network is available it also
 * registers the token through ThirdIMCore. When the network is gone it also calls
 * notifyStatusChanged(1). Every broadcast that passes the guards ends with a log line naming its
 * action.
 */
package com.ralreno.oncon.api.core.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import unnamed.DeviceInfoProvider;

/**
 * @功能简述 处理电话状态、网络连接变化之后的一些操作
 */
public class NetworkManager extends BroadcastReceiver{

    public static final String TAG = NetworkManager.class.getSimpleName(); 
    public NetworkManager(){ 
        
    }
    
    /** 
    action:android.net.conn.CONNECTIVITY_CHANGE
    action:android.net.wifi.WIFI_STATE_CHANGED
    action:android.net.wifi.STATE_CHANGE
    action:android.intent.action.PHONE_STATE
    */ 
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before initialisation or before a user name exists are dropped
        // entirely, with no logging.
        if(!OnconIMCore.getInstance().hasInit()){
            return;
        }
        
        if(TextUtils.isEmpty(ConnectionManager.getInstance().getUsername())){
            return;
        }
        
        // A call-state change only wakes the heartbeat; the new state is logged from EXTRA_STATE.
        if("android.intent.action.PHONE_STATE".equals(intent.getAction())) {  
            Log.d("IMNetworkManager the phone state change........." + intent.getStringExtra(TelephonyManager.EXTRA_STATE));  
            ConnectionManager.getInstance().wakeupHeartBeat();
        }
         
        else if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) 
                || "android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction()) 
                || "android.net.wifi.STATE_CHANGE".equals(intent.getAction())) { 
            // All three network actions share this branch, so a single connectivity change may
            // trigger several wake-ups and token registrations.
            if(DeviceInfoProvider.isNetworkAvailable(context)){
                Log.d("IMNetworkManager the network is turn on.........");
                //更新心跳包
                ConnectionManager.getInstance().wakeupHeartBeat();
                ThirdIMCore.registerToken(context);
            }else{
                Log.d("IMNetworkManager the network is cut off.........");
                //更新心跳包
                ConnectionManager.getInstance().wakeupHeartBeat();
                //回调
                ConnectionManager.getInstance().notifyStatusChanged(1);
            }
        } 
        
        // Runs for every action that passed the guards, including actions matched by neither
        // branch.
        Log.d("IMNetworkManager action:" + intent.getAction()); 
    } 

}
