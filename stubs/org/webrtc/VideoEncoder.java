// Stand-in for WebRTC (org.webrtc.VideoEncoder): a video encoder (there is no native codec).
package org.webrtc;

public interface VideoEncoder {
}
