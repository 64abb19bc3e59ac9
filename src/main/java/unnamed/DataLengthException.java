package unnamed;

/**
 * No barcode was found where one was looked for (the reader's "not found").
 */
public class DataLengthException extends ReaderException {

    public DataLengthException() {
    }

    public static DataLengthException getInstance() {
        return new DataLengthException();
    }

    public static DataLengthException create() {
        return new DataLengthException();
    }
}
