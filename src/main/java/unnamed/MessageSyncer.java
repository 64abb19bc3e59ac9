package unnamed;

public class MessageSyncer {
}
