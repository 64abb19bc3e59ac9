package unnamed;

/**
 * Empty arrays for signatures that have no parameters, names or exceptions.
 */
public class SignatureConstants {
    public static final Class[] EMPTY_TYPES = new Class[0];
    public static final String[] EMPTY_EXCEPTIONS = new String[0];
}
