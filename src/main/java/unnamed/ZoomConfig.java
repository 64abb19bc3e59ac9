package unnamed;

/**
 * Scan tuning switches.
 */
public final class ZoomConfig {

    /** When the standard QR detector finds nothing, the multi-code finder gets a second try. */
    public static boolean useAlternateDetector = true;

    /** Camera zoom (0..1) that a drag starts from; reset to 0 when the zoom is attached. */
    public static float startZoom = 0.0f;

    private ZoomConfig() {
    }
}
