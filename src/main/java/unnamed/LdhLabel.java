package unnamed;

/**
 * A DNS label made only of letters, digits and hyphens (LDH), not starting or ending with a
 * hyphen.
 */
public class LdhLabel extends DnsLabel {

    public LdhLabel(String label) {
        super(label);
    }

    public static boolean isLdhLabel(String label) {
        if (label.isEmpty() || label.charAt(0) == '-' || label.charAt(label.length() - 1) == '-') {
            return false;
        }
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            boolean ldh = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-';
            if (!ldh) {
                return false;
            }
        }
        return true;
    }

    public static DnsLabel fromInternal(String label) {
        return new LdhLabel(label);
    }
}
