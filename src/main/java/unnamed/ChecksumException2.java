package unnamed;

/**
 * A barcode was read but its checksum or error correction failed.
 */
public final class ChecksumException2 extends ReaderException {

    public static ChecksumException2 getInstance() {
        return new ChecksumException2();
    }

    public static ChecksumException2 getChecksumInstance() {
        return new ChecksumException2();
    }
}
