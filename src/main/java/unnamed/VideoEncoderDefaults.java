/*
 * Static defaults for VideoEncoder methods called from native code: createNativeVideoEncoder
 * returns 0 and isHardwareEncoder returns true.
 */
package unnamed;

import org.webrtc.CalledByNative;
import org.webrtc.VideoEncoder;

public final class VideoEncoderDefaults {
    @CalledByNative
    public static long $default$createNativeVideoEncoder(VideoEncoder encoder) {
        return 0L;
    }

    @CalledByNative
    public static boolean $default$isHardwareEncoder(VideoEncoder encoder) {
        return true;
    }
}
