package unnamed;

public class ChatContext {
    public enum ChatType {
    }
}
