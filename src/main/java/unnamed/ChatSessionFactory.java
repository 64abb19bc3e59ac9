/*
 * Builds a TopRightWindowSession for an "im" chat, in any letter case, whose wrapped message has
 * either of two window content types; every other case yields null.
 */
package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

public class ChatSessionFactory {


	public static ChatSession create(String sessionType,
							 String chatId) {
		if ("im".equalsIgnoreCase(sessionType)) {
			ImMessageWrapper msg = new ImMessageWrapper(chatId);
			SIXmppMessage.ContentType contentType = SIXmppMessage.ContentType.TYPE_50_WINDOW_TOP_RIGHT;
			SIXmppMessage.ContentType contentType1 = msg.message.contentType;
			if (contentType == contentType1
					|| SIXmppMessage.ContentType.TYPE_150_WINDOW_TOP_RIGHT == contentType1) {
				return new TopRightWindowSession(chatId);
			}
		}
		return null;
	}

}
