package unnamed;

public class TopMessage {
}
