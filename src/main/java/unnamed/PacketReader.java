package unnamed;

/** The reader side of a transport: what reads the packets arriving on its socket. */
public interface PacketReader {
}
