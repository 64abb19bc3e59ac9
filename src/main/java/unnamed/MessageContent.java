package unnamed;

import android.view.View;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * The parsed content of one chat message, as a message view shows it.
 */
public abstract class MessageContent extends ChatMessage implements View.OnClickListener {

    public SIXmppMessage message;

    public abstract void parseMessage(SIXmppMessage message);

    public abstract void bindView(View view);

    /** The message text as stored. */
    public String getContent() {
        return message == null || message.textContent == null ? "" : message.textContent;
    }

    @Override
    public String getText() {
        return getContent();
    }

    public String getTitle() {
        return "";
    }

    public String getSubtitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
    }
}
