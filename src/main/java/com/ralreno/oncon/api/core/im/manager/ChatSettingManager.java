package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.network.NetInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiResult;

public class ChatSettingManager extends BaseManager {
    public static ChatSettingManager instance;
    public static final Object obj = new Object();

    /**
     * Double-checked lazy creation. The field is not volatile and is public, so it can be
     * reassigned from outside.
     */
    public static ChatSettingManager getInstance() {

        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new ChatSettingManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds a fresh map keyed by getKey4Map(). When two entries share a key, the later one wins.
     * A null list from the database gives an empty map.
     */
    public Map<String, ChatNodisturb> findChatNodisturb() {
        Map<String, ChatNodisturb> map = new HashMap<String, ChatNodisturb>();
        List<ChatNodisturb> l = IMDataDB.getInstance().findChatNodisturb();
        if(l != null) {
            for(ChatNodisturb cn : l) {
                map.put(cn.getKey4Map(), cn);
            }
        }

        return map;
    }

    /**
     * Only drops the static reference, so the next getInstance() builds a new manager.
     */
    public void onDestroy() {
        instance = null;
    }
    public synchronized void queryChatNodisturb(String contact, String contact_type) {

        NetInterface inter = new NetInterface();
        ApiResult r = inter.queryChatNodisturb(contact, contact_type);
        // The local store is touched only on success, and only when the data is a List. Any other
        // data is ignored.
        if(r.isSuccess()){
            if(r.getData() instanceof List) {
                List l = (List) r.getData();
                IMDataDB.getInstance().setChatNodisturb(l);
            }
        }
    }

    /**
     * is_On is the chat-setting sync switch (AppConfig.chatSettingSyncEnabled), not the setting:
     * with it the setting, on or off as cn says, goes through the server. Without it the server is
     * never called: the fresh local result is then written straight to the database, provided a
     * new ApiResult reports success. The returned data is "1" or "0" unless the server result
     * replaced it.
     */
    public synchronized ApiResult setChatNodisturb(ChatNodisturb cn, boolean is_On) {

        ApiResult r = new ApiResult();
        r.setData(is_On ?"1" :"0");
        if(is_On) {
            r = new NetInterface().setChatNodisturb(cn);
        }

        if(r.isSuccess()){
            IMDataDB.getInstance().setChatNodisturb(cn);
        }
        return r;
    }
}
