package unnamed;

/**
 * A DNS label that is not an LDH label (other characters such as '_' or non-ASCII).
 */
public class tl3 extends DnsName2 {

    public tl3(String label) {
        super(label);
    }

    public static DnsName2 fromInternal(String label) {
        return new tl3(label);
    }
}
