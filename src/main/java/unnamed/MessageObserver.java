package unnamed;

public class MessageObserver {
}
