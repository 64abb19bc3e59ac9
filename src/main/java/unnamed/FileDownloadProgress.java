package unnamed;

/**
 * The state of a file download a weex page asked for.
 */
public class FileDownloadProgress {
    public String url;
    public String dir;
    public String filePath;
    public String code;
    public String error;
    public String success;
    public long downloadLength;
    public long totalLength;
}
