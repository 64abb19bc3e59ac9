/*
 * Clears cached DNS lookups for the account domain and three fixed host names whenever a broadcast
 * arrives while the network is connected, so those hosts are resolved again on their next lookup.
 * clearDnsCache reaches into InetAddress by reflection: it reads the static addressCache object,
 * then the map held in that object's own cache field, and removes the entries by host name.
 */
package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;

import unnamed.NetworkUtils2;

public class ClearDNSReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {

        // 网络已连接
        if(NetworkUtils2.isNetworkConnected(context)){
            try{
                clearDnsCache();
            }catch(Exception e){
                Log.error(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     *  清除缓存的IP地址
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     *
     */
    public static void clearDnsCache() throws NoSuchFieldException, IllegalAccessException {

        Class<InetAddress> addressClass = InetAddress.class;
        // Throws NoSuchFieldException when the runtime's InetAddress has no addressCache field;
        // onReceive catches and logs it.
        Field field = addressClass.getDeclaredField("addressCache");
        field.setAccessible(true);
        // addressCache is static, so the argument passed to get is ignored.
        Object obj = field.get(addressClass);
        // Switches to the runtime class of the cache object so the next lookups find fields
        // declared by that class, not by InetAddress.
        addressClass = (Class<InetAddress>) obj.getClass();
        try {
            Field typeField = addressClass.getDeclaredField("type");
            typeField.setAccessible(true);
        }catch (Exception e){
        }
        try {
            Field cacheField = addressClass.getDeclaredField("cache");
            cacheField.setAccessible(true);
            // Failures from here on are swallowed silently, unlike the lookups above, which reach
            // the caller.
            Map<String, Object> cache = (Map<String, Object>) cacheField.get(obj);
            // Removing a host that has no entry in the map does nothing.
            cache.remove(SIXmppAccout.domain);
            cache.remove("sip.messenger.example");
            cache.remove("www.messenger.example");
            cache.remove("jk.office.example");
        }catch(Exception e){

        }

    }

}
