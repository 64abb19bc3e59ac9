package unnamed;

public class CircleNotifier {
}
