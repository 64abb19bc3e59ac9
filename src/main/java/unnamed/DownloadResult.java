package unnamed;

/** How a download ended when it failed. */
public class DownloadResult {

    public enum ErrorCode {
        /** The destination could not be written. */
        file_io_exception,
        /** The transfer failed. */
        network_exception
    }
}
