// Stand-in for the vivo push SDK's IPushActionListener: the app's callback for turning push on/off
// (state 0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
