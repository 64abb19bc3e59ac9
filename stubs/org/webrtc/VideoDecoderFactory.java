// Stand-in for WebRTC (org.webrtc.VideoDecoderFactory).
package org.webrtc;

public interface VideoDecoderFactory {

    VideoDecoder createDecoder(String codecType);
}
