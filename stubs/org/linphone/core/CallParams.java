// Stand-in for the Linphone SDK (org.linphone.core.CallParams).
package org.linphone.core;

public class CallParams {

    private final boolean video;

    public CallParams(boolean video) {
        this.video = video;
    }

    public boolean videoEnabled() {
        return video;
    }

    public boolean lowBandwidthEnabled() {
        return false;
    }
}
