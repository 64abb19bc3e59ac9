package unnamed;

import java.util.List;

/** End of a log upload: the status (0 when files were sent) and the names of the files sent. */
public interface UploadCallback {
    void afterUpload(int status, List<String> files);
}
