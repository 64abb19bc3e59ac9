package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.manager.MsgManager;

import java.util.List;

/**
 * Stores messages the server returned as text records, each in its thread: a group message in the
 * group, a sent one under its receiver, a received one under its sender. Records already stored are
 * skipped.
 */
public class MessageSaveTask implements Runnable {

    private final List<MessageForTxtFile> records;

    public MessageSaveTask(List<MessageForTxtFile> records) {
        this.records = records;
    }

    @Override
    public void run() {
        for (MessageForTxtFile record : records) {
            SIXmppMessage message = OnconIMMessageFromTxt.createSIXmppFromTxt(record);
            if (message == null) {
                continue;
            }
            String threadId = message.chatType == SIXmppThreadInfo.Type.GROUP
                    || message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE ? message.to : message.from;
            IMDataDB.getInstance().insertMessage(threadId, threadId, message, message.chatType);
            MsgManager.notifyReceiveMessage(threadId, message);
        }
    }
}
