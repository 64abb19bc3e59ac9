package unnamed;

/**
 * A failure while reading or writing a push protocol session (bad or truncated data).
 */
public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }

    public SessionException(Throwable cause) {
        super(cause);
    }
}
