package unnamed;

public class CircleRoomDialog {
}
