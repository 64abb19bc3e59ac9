package unnamed;

/**
 * Log tag of the contact sync.
 */
public class LogConstants {
    public static final String TAG = "ContactSync";
}
