package unnamed;

/**
 * One file of a queued upload: what the page asked for (fileInfo and the values read from it),
 * and how the upload went.
 */
public class FileItem {
    /** The page's description of the file. */
    public CallbackData fileInfo;
    /** Extra values for the upload request (contentType). */
    public CallbackData callbackData;
    /** Header fields the page wants on the upload request. */
    public Object httpHeaderField;
    public String fileId;
    public String filePath;
    /** Upload address; empty means the default file server. */
    public String url;
    public String serverUrl;
    /** "1" when an image is compressed before it is sent. */
    public String compressFlag;
    public String rate;

    public long totalLength;
    public long uploadLength;
    public long uploadedBytes;

    /** "YES" once uploaded, "NO" when it failed or was skipped. */
    public String status;
    public String error;
    public String errorMessage;
    /** The server's reply. */
    public String response;
    public String resData;
}
