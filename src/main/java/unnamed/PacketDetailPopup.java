package unnamed;

public class PacketDetailPopup{
}
