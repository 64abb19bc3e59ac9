package unnamed;

/**
 * The byte strings a select chooses among; select returns the index of the one found.
 */
public final class Options {
    public final ByteString2[] byteStrings;

    private Options(ByteString2[] byteStrings) {
        this.byteStrings = byteStrings;
    }

    public static Options of(ByteString2... byteStrings) {
        return new Options(byteStrings.clone());
    }

    public int size() {
        return byteStrings.length;
    }
}
