/*
 * An AppException for upload failures, built from a message resource id, a cause, or both;
 * DEFAULT_TIMEOUT is 5 * 60 = 300.
 */
package unnamed;

public class UploadException extends AppException {
    public final static long DEFAULT_TIMEOUT = 5 * 60;

    public UploadException(int messageResource) {
        super(messageResource);
    }

    public UploadException(Throwable throwable) {
        super(throwable);
    }

    public UploadException(int messageResource, Throwable throwable) {
        super(messageResource, throwable);
    }
}
