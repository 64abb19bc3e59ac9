package unnamed;

import org.webrtc.CalledByNative;
import org.webrtc.VideoDecoder;

/**
 * Default createNativeVideoDecoder for a VideoDecoder: no native decoder (returns 0).
 */
public final class NativeVideoDecoders {
  /**
   * The decoder argument is ignored, so every decoder gets 0.
   */
  @CalledByNative
  public static long $default$createNativeVideoDecoder(VideoDecoder decoder) {
    return 0L;
  }
}
