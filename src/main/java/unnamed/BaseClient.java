package unnamed;

/** Listener type of the friend-circle upload client. */
public class BaseClient {
    /** Told when a request ended without a usable reply. */
    public interface Callback {
        void onFinish();
    }
}
