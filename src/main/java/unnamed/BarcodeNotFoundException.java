package unnamed;

/**
 * No barcode was found where one was looked for (the reader's "not found").
 */
public class BarcodeNotFoundException extends ReaderException {

    public BarcodeNotFoundException() {
    }

    public static BarcodeNotFoundException getInstance() {
        return new BarcodeNotFoundException();
    }

    public static BarcodeNotFoundException create() {
        return new BarcodeNotFoundException();
    }
}
