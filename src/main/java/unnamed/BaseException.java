package unnamed;

/**
 * Base of the app's checked errors that carry only a message.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
