package unnamed;

/**
 * A checked failure of the stat and download-session helpers (bad configuration, bad request).
 */
public class CheckedException extends Exception {

    public CheckedException(String message) {
        super(message);
    }
}
