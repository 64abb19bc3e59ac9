package unnamed;

/**
 * Base of the barcode readers' checked exceptions: a row or image that could not be read.
 * Readers catch it to move on to the next row or reader.
 */
public abstract class ReaderException extends Exception {

    public ReaderException() {
    }

    public ReaderException(Throwable cause) {
        super(cause);
    }
}
