package unnamed;

import java.net.IDN;

/**
 * Domain conversion through java.net.IDN.
 */
public class DefaultIdnaTransformator implements IdnaTransformator {
    @Override
    public String toUnicode(String domain) {
        return IDN.toUnicode(domain);
    }

    @Override
    public String toASCII(String unicodeDomain) {
        return IDN.toASCII(unicodeDomain);
    }
}
