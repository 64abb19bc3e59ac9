package unnamed;

/**
 * Null checks with a message.
 */
public final class NullChecks {

    private NullChecks() {
        throw new IllegalStateException("No instances!");
    }

    public static <T> T requireNonNull(T object, String message) {
        return ObjectHelper.requireNonNull(object, message);
    }
}
