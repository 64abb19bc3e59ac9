package unnamed;

/**
 * Push channels whose client is loaded as a plugin.
 */
public enum PushType {
    HUAWEI,
    FCM,
    OPPO,
    VIVO
}
