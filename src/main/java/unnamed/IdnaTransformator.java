package unnamed;

/**
 * Converts domain names between Unicode and ASCII form.
 */
public interface IdnaTransformator {
    String toUnicode(String domain);

    String toASCII(String unicodeDomain);
}
