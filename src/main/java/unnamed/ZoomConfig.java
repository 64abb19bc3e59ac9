package unnamed;

/**
 * Scan tuning switches.
 */
public final class ZoomConfig {

    /** When the standard QR detector finds nothing, the multi-code finder gets a second try. */
    public static boolean useAlternateDetector = true;

    private ZoomConfig() {
    }
}
