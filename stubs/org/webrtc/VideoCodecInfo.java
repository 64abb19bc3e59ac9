// Stand-in for WebRTC (org.webrtc.VideoCodecInfo): a codec's name.
package org.webrtc;

public class VideoCodecInfo {

    public final String name;

    public VideoCodecInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
