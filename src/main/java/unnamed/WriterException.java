package unnamed;

/**
 * A barcode could not be drawn from the given contents.
 */
public final class WriterException extends Exception {
}
