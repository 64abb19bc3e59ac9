package unnamed;

/**
 * Kinds of report items, with the code sent for each.
 */
public enum ReportType {
    ActivityActiveTimeStamp(1);

    public final int code;

    ReportType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
