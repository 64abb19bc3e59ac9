package unnamed;

/** The channel factories. */
public class ChannelFactories {

    /** The binary channel: SessionChannel itself. */
    public static class DefaultChannelFactory implements ChannelFactory {
        @Override
        public SessionChannel create(ByteCollector buffer) {
            return new SessionChannel(buffer);
        }
    }
}
