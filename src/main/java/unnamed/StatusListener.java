package unnamed;

/**
 * Listens for the connection status of the MQTT service.
 */
public interface StatusListener {
}
