package unnamed;

/**
 * Listens to a packet service: packets received, state changes and shutdown.
 */
public interface ServiceListener {

    void onPacket(Packet packet, PacketContext context);

    void onStateChanged(boolean success);

    void shutdown();
}
