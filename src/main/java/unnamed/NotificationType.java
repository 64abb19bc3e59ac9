package unnamed;

/**
 * Type names of the notifications the client sends to the push server.
 */
public enum NotificationType {
    ClientInfoUpdate("client_info_update");

    public final String value;

    NotificationType(String value) {
        this.value = value;
    }
}
