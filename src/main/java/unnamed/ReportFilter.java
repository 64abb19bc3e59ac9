package unnamed;

/**
 * Chooses the report files to upload.
 */
public interface ReportFilter {

    boolean accept(String file);
}
