package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * The shown content of a message whose body is structured (see ClickHandlerFactory), or null for
 * a plain one.
 */
public class MessageViewFactory {
	public static ChatMessage createMessage(SIXmppMessage message) {
		return ClickHandlerFactory.createContent(message);
	}
}
