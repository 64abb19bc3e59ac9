package unnamed;

public class RedPacketExtra implements java.io.Serializable {
}
