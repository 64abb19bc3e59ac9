package unnamed;

import android.content.Context;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.util.List;

/**
 * Tapping the failed mark of a message sends it again; the view carries the message's position
 * (R.id.tag_position).
 */
public class MessageResendListener implements View.OnClickListener {

    public Context context;
    public List<SIXmppMessage> messages;
    public String threadId;
    public SIXmppThreadInfo.Type type;

    public MessageResendListener(Context context, List<SIXmppMessage> messages, String threadId, SIXmppThreadInfo.Type type) {
        this.context = context;
        this.messages = messages;
        this.threadId = threadId;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        if (!(tag instanceof Integer) || (Integer) tag < 0 || (Integer) tag >= messages.size()) {
            return;
        }
        SIXmppMessage message = messages.get((Integer) tag);
        if (type == SIXmppThreadInfo.Type.BATCH) {
            MsgSender.getInstance().m1_contact_p2p_send(message);
        } else {
            message.chatType = type;
            MsgSender.getInstance().sendMessage(message, type == SIXmppThreadInfo.Type.GROUP, true, false);
        }
    }
}
