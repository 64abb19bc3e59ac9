/*
 * Holds two process-wide static strings: setPendingValue writes one and getCurrentValue reads the
 * other.
 */
package unnamed;

public final class GlobalStringStore {
    public static String pendingValue;
    public static String currentValue;

    public static void setPendingValue(String value) {
        pendingValue = value;
    }

    public static String getCurrentValue() {
        return currentValue;
    }
}
