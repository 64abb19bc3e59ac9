package unnamed;

import android.view.View;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * Makes the handler for a message whose content is structured: type 108 is a file or folder
 * (FileMessage), the 50/150 tips, dialog boxes and popups are N150 contents, web pages are ext
 * 49 contents. Other messages get a handler over their plain text. The handler also acts on its
 * own (ClickHandler: a popup shows at once) and tells whether a file content is a folder.
 */
public class ClickHandlerFactory {

	public static MessageHandler create(SIXmppMessage message) {
		return new ContentHandler(message, createContent(message));
	}

	public static MessageHandler createHandler(SIXmppMessage message) {
		return create(message);
	}

	/** The parsed content of message, or null when its type has none. */
	public static MessageContent createContent(SIXmppMessage message) {
		MessageContent content = null;
		switch (message.contentType) {
			case TYPE_108:
				content = new FileMessage();
				break;
			case TYPE_50_MIDDLE_TIP:
			case TYPE_50_WINDOW_TOP_RIGHT:
			case TYPE_50_dialogbox:
			case TYPE_150_MIDDLE_TIP:
			case TYPE_150_WINDOW_TOP_RIGHT:
			case TYPE_150_dialogbox:
			case TYPE_POPUP:
			case TYPE_176:
				content = new N150MessageContent();
				break;
			case TYPE_WEBPAGE:
			case TYPE_WEBPAGE2:
				content = new Ext49MessageContent();
				break;
			default:
				return null;
		}
		content.parseMessage(message);
		return content;
	}

	public static class ContentHandler implements MessageHandler, ClickHandler, FileMessageHandler {
		public SIXmppMessage message;
		public MessageContent content;

		public ContentHandler(SIXmppMessage message, MessageContent content) {
			this.message = message;
			this.content = content;
		}

		@Override
		public void bind(View view) {
			bindView(view);
		}

		@Override
		public void bindView(View view) {
			if (content != null) {
				content.bindView(view);
			} else if (view instanceof android.widget.TextView) {
				((android.widget.TextView) view).setText(getSummary());
			}
		}

		@Override
		public void onClick(View view) {
			if (content != null) {
				content.onClick(view);
			}
		}

		@Override
		public String getSummary() {
			if (content != null) {
				return content.getText();
			}
			return message.textContent == null ? "" : message.textContent;
		}

		/** A popup content shows itself. */
		@Override
		public void handle() {
			if (content instanceof N150MessageContent) {
				((N150MessageContent) content).showPopup();
			}
		}

		@Override
		public boolean isFolder() {
			return content instanceof FileMessage && ((FileMessage) content).isDirectory();
		}
	}
}
