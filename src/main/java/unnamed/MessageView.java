package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * A view that shows one chat message; the message list hands each row's message to its content
 * view through this.
 */
public interface MessageView {
	void setMessage(SIXmppMessage message);
}
