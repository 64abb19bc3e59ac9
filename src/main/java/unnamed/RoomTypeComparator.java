package unnamed;

public class RoomTypeComparator {
}
