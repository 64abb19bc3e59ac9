package unnamed;

public class ChatHelper {
}
