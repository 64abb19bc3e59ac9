package unnamed;

/**
 * A barcode was found but its contents do not follow the format's rules.
 */
public final class BarcodeFormatException extends ReaderException {

    public BarcodeFormatException() {
    }

    public BarcodeFormatException(Throwable cause) {
        super(cause);
    }

    public static BarcodeFormatException getInstance() {
        return new BarcodeFormatException();
    }

    public static BarcodeFormatException getFormatInstance() {
        return new BarcodeFormatException();
    }
}
