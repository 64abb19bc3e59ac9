/*
 * Static helpers over a VideoDecoderFactory, marked as called from native code. One builds a
 * decoder by handing the codec name from a VideoCodecInfo to the factory. The supported-codec list
 * is always empty, and the string overload always throws.
 */
package unnamed;

import androidx.annotation.Nullable;

import org.webrtc.CalledByNative;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public final class VideoDecoderFactoryDefaults {
  @Deprecated
  @Nullable
  public static VideoDecoder createDecoder(VideoDecoderFactory factory, String codecType) {
    throw new UnsupportedOperationException("Deprecated and not implemented.");
  }

  @CalledByNative
  @Nullable
  public static VideoDecoder createDecoder(VideoDecoderFactory factory, VideoCodecInfo info) {
    return factory.createDecoder(info.getName());
  }

  @CalledByNative
  public static VideoCodecInfo[] getSupportedCodecs(VideoDecoderFactory factory) {
    return new VideoCodecInfo[] {};
  }
}
