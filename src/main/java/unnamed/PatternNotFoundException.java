package unnamed;

/**
 * A row held no run of bars matching the looked-for pattern.
 */
public final class PatternNotFoundException extends BarcodeNotFoundException {

    public static PatternNotFoundException getInstance() {
        return new PatternNotFoundException();
    }
}
