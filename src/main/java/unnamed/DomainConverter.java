/*
 * Converts domain names between Unicode and ASCII by forwarding to a static IdnaTransformator,
 * which defaults to DefaultIdnaTransformator; setProvider swaps it for every caller.
 */
package unnamed;

public class DomainConverter {
    public static IdnaTransformator provider = new DefaultIdnaTransformator();

    public static String toAscii(String unicodeDomain) {
        return provider.toASCII(unicodeDomain);
    }

    public static String toUnicode(String domain) {
        return provider.toUnicode(domain);
    }

    public void setProvider(IdnaTransformator provider) {
        // a null provider is rejected
        if (provider == null) throw new IllegalArgumentException();
        DomainConverter.provider = provider;
    }
}
