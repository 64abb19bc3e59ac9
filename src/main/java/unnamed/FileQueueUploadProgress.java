package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of files uploaded one after another, with the progress and result of the whole queue.
 */
public class FileQueueUploadProgress {
    public final List<FileItem> files = new ArrayList<FileItem>();
    /** The same list as files. */
    public final List<FileItem> items = files;

    public long totalLength;
    public long uploadLength;
    public long uploadedBytes;

    /** "YES" when every file was uploaded, else "NO". */
    public String status;
    public String success;
    public String error;
    public String message;
}
