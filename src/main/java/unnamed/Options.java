package unnamed;

/**
 * The byte strings a select chooses among; select returns the index of the one found.
 */
public final class Options {
    public final ByteString[] byteStrings;

    private Options(ByteString[] byteStrings) {
        this.byteStrings = byteStrings;
    }

    public static Options of(ByteString... byteStrings) {
        return new Options(byteStrings.clone());
    }

    public int size() {
        return byteStrings.length;
    }
}
