package unnamed;

public class ContactSelectAdapter {

    public static interface Listener {
    }
}
