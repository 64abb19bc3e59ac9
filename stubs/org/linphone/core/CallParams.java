// Stand-in for the Linphone SDK (org.linphone.core.CallParams).
package org.linphone.core;

public class CallParams {

    private boolean video;

    public CallParams(boolean video) {
        this.video = video;
    }

    public void enableVideo(boolean enable) {
        video = enable;
    }

    public boolean videoEnabled() {
        return video;
    }

    public boolean lowBandwidthEnabled() {
        return false;
    }
}
