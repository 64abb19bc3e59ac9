package unnamed;

/**
 * Where a received packet came from.
 */
public class PacketContext {
}
