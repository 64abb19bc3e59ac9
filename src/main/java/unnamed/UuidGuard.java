package unnamed;

/**
 * Flags around the device id kept for the account: whether it is in use, and whether it must be
 * fetched again.
 */
public class UuidGuard {

    private static volatile boolean active = true;
    private static volatile boolean refreshNeeded;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    public static void refresh(boolean needed) {
        refreshNeeded = needed;
    }

    public static boolean isRefreshNeeded() {
        return refreshNeeded;
    }
}
