package unnamed;

public class DomainConverter {
    /**
     * Static and shared, so replacing it changes toAscii and toUnicode for every caller.
     */
    public static om3 provider = new nm3();

    public static String toAscii(String unicodeDomain) {
        return provider.toASCII(unicodeDomain);
    }

    public static String toUnicode(String domain) {
        return provider.toUnicode(domain);
    }

    public void setProvider(om3 provider) {
        // a null provider is rejected
        if (provider == null) throw new IllegalArgumentException();
        DomainConverter.provider = provider;
    }
}
