package unnamed;

/**
 * An MQTT wire packet: its type (the high nibble of the fixed header), the message id, and its
 * variable header, which each kind of packet supplies.
 */
public abstract class MqttPacket {

    public static final String[] PACKET_NAMES = {"reserved", "CONNECT", "CONNACK", "PUBLISH", "PUBACK",
            "PUBREC", "PUBREL", "PUBCOMP", "SUBSCRIBE", "SUBACK", "UNSUBSCRIBE", "UNSUBACK", "PINGREQ",
            "PINGRESP", "DISCONNECT"};

    public final byte type;
    public int msgId;

    public MqttPacket(byte type) {
        this.type = type;
    }

    public abstract byte[] getVariableHeader() throws AppException;

    public int getMessageId() {
        return msgId;
    }

    @Override
    public String toString() {
        String name = type >= 0 && type < PACKET_NAMES.length ? PACKET_NAMES[type] : String.valueOf(type);
        return name + " msgId " + msgId;
    }
}
