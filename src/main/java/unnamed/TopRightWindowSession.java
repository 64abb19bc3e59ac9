package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;

/**
 * The session of a message shown in the top-right window (types 50/150 window-top-right).
 */
public class TopRightWindowSession extends ChatSession {

    public TopRightWindowSession(String chatId) {
        super(chatId, chatId, new ArrayList<SIXmppMessage>(), ChatType.P2P);
    }
}
