package unnamed;

/**
 * Thrown when the data sought is not present.
 */
public final class NotFoundException extends BarcodeNotFoundException {

    public static NotFoundException getNotFoundInstance() {
        return new NotFoundException();
    }
}
