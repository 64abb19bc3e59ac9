package unnamed;

public class ContactCache {

    public static enum SendType {
    }
}
