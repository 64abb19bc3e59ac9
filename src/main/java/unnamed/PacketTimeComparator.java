package unnamed;

public class PacketTimeComparator implements java.util.Comparator<RedPacket> {
}
