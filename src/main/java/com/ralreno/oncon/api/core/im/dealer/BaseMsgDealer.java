/*
 * Funnels each incoming chat message through one place: it optionally stores the message in the
 * message database, notifies listeners, and decides whether to send delivery feedback back over
 * XMPP. It also forwards read receipts and arrival and read acknowledgements to the sender and
 * core singletons, and computes the new-message flag that subclasses set before handing messages
 * in.
 */
package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import org.jivesoftware.smack.packet.Message;

public class BaseMsgDealer {
    
    // 新消息的入口处理统一放到这中间转一下

    public void handleReceivedMessage(String threadId, String nickname, SIXmppMessage message,
            Message xmppMessage, boolean save, SIXmppThreadInfo.Type type, boolean feedback) {
        // Any null among the thread id, the parsed message or the raw stanza drops the message
        // silently, with no notification and no feedback.
        if(null == threadId || null == message || null == xmppMessage) return;
        
        boolean direct = false;
        if(save) {
             direct = IMDataDB.getInstance().insertMessage(threadId, nickname, message, type);
        }
        // Listeners are notified even when the insert returned false.
        MsgManager.notifyReceiveMessage(threadId, message);
        // With save on, feedback waits on the insert result, so a message the database did not
        // accept is not acknowledged; with save off, feedback is sent whenever it is requested.
        if(feedback) {
            if(save) {
                if(direct) {
                    sendFeedbackMessage(xmppMessage);
                }
            }
            else {
                sendFeedbackMessage(xmppMessage);
            }
        }
    }
    
    public void sendFeedbackMessage(Message xmppMessage) {
        MsgSender.getInstance().sendFeedbackMessage(xmppMessage);
    }
    
    public void sendReadMessage(String from, String messageId, boolean isGroup) {
        MsgSender.getInstance().sendReadMessage(from, messageId, isGroup);
    }

    public void arrivedSuccess(String from, Message message) {
        OnconIMCore.getInstance().termSendErrThread(message.getStanzaId(), SIXmppMessage.SendStatus.STATUS_ARRIVED);
        MsgManager.getInstance().arrivedSuccess(from, message);
    }
    
    public void readed(String from, Message message) {
        OnconIMCore.getInstance().termSendErrThread(message.getStanzaId(), SIXmppMessage.SendStatus.STATUS_READED);
        MsgManager.getInstance().readed(from, message);
    }
    
    public void setNewMsgFlag(SIXmppMessage message) {
        // The flag is "1" only when the sender differs from the logged-in user and onconArrived is
        // "0"; messages from self always get "0".
        message.newMsgFlag = !message.from.equals(ConnectionManager.getInstance().getUsername()) && "0".equals(message.onconArrived) ? "1" : "0";
    }
}
