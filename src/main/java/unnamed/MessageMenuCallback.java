package unnamed;

/**
 * What a chat screen hosting a MessageListAdapter implements for the message menu.
 */
public interface MessageMenuCallback extends MessageActionCallback {
}
