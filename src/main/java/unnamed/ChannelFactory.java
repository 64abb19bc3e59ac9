package unnamed;

/** Makes the session channel that reads from a buffer. */
public interface ChannelFactory {
    SessionChannel create(ByteCollector buffer);
}
