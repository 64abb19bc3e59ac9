/*
 * Holds the Android context and a new NetInterface for subclasses, both set only once init has
 * been called.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;

import com.ralreno.oncon.api.core.im.network.NetInterface;

public class BaseManager {

    public Context mContext;
    public NetInterface mNetInterface;

    public void init(Context context) {
        mContext = context;
        mNetInterface = new NetInterface();
    }
}
