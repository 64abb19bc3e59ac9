/*
 * Sends data by appending it to a ByteCollector and running a Transaction on the channel the
 * factory built around that collector. The channel is closed in a finally block after each send,
 * even when execute throws.
 */
package unnamed;

public class Transmitter {

    public final ByteCollector buffer = new ByteCollector();

    public final SessionChannel channel;

    public Transmitter() {
        this(new ChannelFactories.DefaultChannelFactory());
    }

    public Transmitter(ChannelFactory cnlFactory) {
        this.channel = cnlFactory.create(buffer);
    }

    public void send(Transaction tx, byte[] data) throws SessionException {
        try {
            buffer.append(data);
            tx.execute(channel);
        } finally {
            this.channel.close();
        }
    }
}
