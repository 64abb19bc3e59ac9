package unnamed;

public class BroadcastSender {
}
