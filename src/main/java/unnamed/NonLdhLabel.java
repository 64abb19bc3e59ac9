package unnamed;

/**
 * A DNS label that is not an LDH label (other characters such as '_' or non-ASCII).
 */
public class NonLdhLabel extends DnsLabel {

    public NonLdhLabel(String label) {
        super(label);
    }

    public static DnsLabel fromInternal(String label) {
        return new NonLdhLabel(label);
    }
}
