package unnamed;

/**
 * Bytes of a push message to send.
 */
public class MessageSerializer {

    public static byte[] serialize(PushMessage container) {
        return PushMessageCodec.serialize(container);
    }
}
