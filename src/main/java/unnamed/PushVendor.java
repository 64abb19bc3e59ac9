/*
 * Kinds of push vendor, with OTHER covering the rest.
 */
package unnamed;

public enum PushVendor {
    HUAWEI,
    MEIZU,
    FCM,
    OPPO,
    VIVO,
    OTHER;
    /**
     * Builds a new array on each call, in declaration order.
     */
    public static PushVendor[] getAllVendors() {
        return new PushVendor[] {HUAWEI, MEIZU, FCM, OPPO, VIVO, OTHER};
    }
}
