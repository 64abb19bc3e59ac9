package unnamed;

/**
 * When the push stat database is cleaned.
 */
public class CleanThresholds {
    /** Database size above which it is cleaned: 5 MB. */
    public static final long MAX_DB_SIZE = 5L * 1024 * 1024;
    /** Age of the records the first clean step removes: 7 days. */
    public static final long MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;
}
