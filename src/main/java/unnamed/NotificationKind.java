package unnamed;

/**
 * Markers of the kind of a stored notification.
 */
public enum NotificationKind {
    COMPLETE
}
