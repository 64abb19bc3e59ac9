package unnamed;

/**
 * Chat kinds shared by sessions, message lists and lucky packets.
 */
public class ChatConstants {

    /** The first three follow SIXmppThreadInfo.Type, so ordinals convert between the two. */
    public enum ChatType {
        P2P, GROUP, BATCH, DEPARTMENT
    }
}
