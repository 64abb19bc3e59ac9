package unnamed;

/**
 * The chat a message menu works in; its ChatType is the shared ChatConstants.ChatType.
 */
public class ChatContext extends ChatConstants {
}
