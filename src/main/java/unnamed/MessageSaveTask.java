package unnamed;

public class MessageSaveTask {
}
