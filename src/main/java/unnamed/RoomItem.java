package unnamed;

public class RoomItem {
}
