package unnamed;

public class CircleSpaceDialog {
}
