package unnamed;

/**
 * Tag strings for network and job log messages, held in non-final static fields.
 */
public final class LogTags {

    public static String netTag = "Net";
    public static String jobTag = "Job";
}
