package unnamed;

/**
 * Converts domain names between Unicode (a) and ASCII (b) form.
 */
public interface om3 {
    String a(String domain);

    String b(String unicodeDomain);
}
