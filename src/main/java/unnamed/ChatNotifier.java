package unnamed;

public class ChatNotifier {
}
