package unnamed;

/** Listener type of the personal-space requests. */
public class FriendCircleBase {
    /** Told when a request fails for the network or the server. */
    public interface Callback {
        void onError();
    }
}
