package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * The latest stored message of a chat; a chat with none gives a blank message.
 */
public class ImMessageWrapper {

    public SIXmppMessage message;

    public ImMessageWrapper(String chatId) {
        message = ImDataManager.getInstance().getLatestMessage(chatId);
        if (message == null) {
            message = new SIXmppMessage();
        }
    }
}
