/*
 * Abstract base for Weex fragments that tracks network changes and declares navigation hooks for
 * subclasses. Each instance adds itself to NetworkChangeReceiver's static listener list in
 * onCreate and removes itself in onDestroy. Network type codes are mapped to a connected flag.
 */
package com.ralreno.oncon.weex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;

import unnamed.NetworkUtils2;

public abstract class WeexBaseFragment extends BaseFragment implements NetworkChangeReceiver.NetworkChangeListener {

    public WeexBaseFragment() {
        super();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is paired with the removal in onDestroy; if the removal were skipped, the static
        // list would keep the fragment reachable after destruction.
        NetworkChangeReceiver.listeners.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NetworkChangeReceiver.listeners.remove(this);
    }

    @Override
    public void onNetChange(int netType) {
        // Here the result is discarded, so the base class does nothing on a change; subclasses
        // override onNetChange to react.
        isNetConnect(netType);
    }


    public abstract void goBack();

    public abstract void load(String url);

    public abstract void reload();

    public boolean isNetWorkConnected() {
        // The network type is read for the fragment's current activity and then mapped by
        // isNetConnect.
        int netWorKState = NetworkUtils2.getNetworkType(getActivity());
        return isNetConnect(netWorKState);
    }


    // -1 means no connection; 0, 1 and 2 are connected network types
    public boolean isNetConnect(int netType) {
        // Codes 0, 1 and 2 count as connected. Every other value, including -1 and any unknown
        // code, falls through to false.
        if (netType == 1) {
            return true;
        } else if (netType == 0) {
            return true;
        } else if (netType == -1) {
            return false;
        } else if (netType == 2) {

            return true;
        }
        return false;
    }

}
