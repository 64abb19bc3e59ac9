package unnamed;

public class ChatSession {
    public enum ChatType {
    }
    public enum Type {
    }
}
