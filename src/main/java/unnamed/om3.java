package unnamed;

/**
 * Converts domain names between Unicode and ASCII form.
 */
public interface om3 {
    String toUnicode(String domain);

    String toASCII(String unicodeDomain);
}
