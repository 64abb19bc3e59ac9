// Stand-in for WebRTC (org.webrtc.VideoDecoder): a video decoder (there is no native codec).
package org.webrtc;

public interface VideoDecoder {
}
