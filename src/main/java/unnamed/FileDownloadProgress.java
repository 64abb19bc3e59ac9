package unnamed;

public class FileDownloadProgress {
}
