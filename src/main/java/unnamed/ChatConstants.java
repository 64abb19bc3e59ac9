package unnamed;

public class ChatConstants {
    public enum ChatType {
    }
}
