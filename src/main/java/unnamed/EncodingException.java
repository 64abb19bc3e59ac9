package unnamed;

/**
 * A barcode was found but its contents do not follow the format's rules.
 */
public final class EncodingException extends ReaderException {

    public EncodingException() {
    }

    public EncodingException(Throwable cause) {
        super(cause);
    }

    public static EncodingException getInstance() {
        return new EncodingException();
    }

    public static EncodingException getFormatInstance() {
        return new EncodingException();
    }
}
