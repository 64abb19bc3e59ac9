package unnamed;

/** Why a transport's connection failed. */
public class TransportError extends Exception {

    public TransportError(String message, Throwable cause) {
        super(message, cause);
    }
}
