package unnamed;

public class ReceivedPacket {
}
