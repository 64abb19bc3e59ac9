package unnamed;

/**
 * Constants of the analytics log upload.
 */
public class AnalyticsConstants {
    public static final String TAG = "Analytics";
}
