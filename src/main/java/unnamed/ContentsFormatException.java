package unnamed;

/**
 * Contents handed to a barcode writer hold characters its format can't carry.
 */
public final class ContentsFormatException extends Exception {
}
