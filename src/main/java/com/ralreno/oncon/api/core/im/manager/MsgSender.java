/*
 * Turns outgoing chat content into stored, tracked IM messages and sends them, and handles the
 * confirmations, feedback and recall messages that come back. Public senders build a message, then
 * call sendMessage(SIXmppMessage, ...). That method saves it, parks it in tempMessageHashMap, and
 * runs a background task. The task arms a timeout watchdog, uploads any attached files, and then
 * calls the private sendMessage(id, ...). That method builds the body and sends it over Smack or
 * the network interface. The message status moves from STATUS_DRAFT to STATUS_SENT through
 * sendSuccess, or to STATUS_ERROR through sendMessageError. Recall requests wait in
 * repealMessageHashMap, keyed by stanza id, until repealSuccess sees the server's answer.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;
import com.ralreno.oncon.api.core.util.network.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

import unnamed.NetworkUtils2;

public class MsgSender extends BaseManager {

    /**
     * Created lazily by getInstance, which locks on obj so that two threads racing on the first
     * call build only one sender.
     */
    public static MsgSender instance;
    public static final Object obj = new Object();
    /**
     * Messages in flight, keyed by message id, from the moment sendMessage or m1_contact_p2p_send
     * accepts them until the send attempt finishes. sendMessage(id, ...) finds its message here.
     * sendMessageError also reads this map to decide whether a failed P2P send should raise a
     * connection alert.
     */
    public HashMap<String, SIXmppMessage> tempMessageHashMap = new HashMap<String, SIXmppMessage>();
    /**
     * Recall requests sent by repealMessage, keyed by the random stanza id of the outgoing stanza.
     * repealSuccess uses that id to find the original request body and read the target message id
     * from it.
     */
    public HashMap<String, SIXmppMessage> repealMessageHashMap = new HashMap<String, SIXmppMessage>();

    /**
     * Builds the Smack stanza for a P2P or group message from an SIXmppMessage whose body has
     * already been generated. The stanza id is the message id, so server acknowledgements, which
     * carry the same stanza id, match the stored row in sendSuccess(threadCode, Message).
     */
    private Message createSMACKMessage(SIXmppMessage m) {
        Message smackMsg = new Message();
        smackMsg.setBody(m.textContent);
        // A message with no id still gets a random stanza id. Such a stanza can't be matched back
        // to a stored message when its acknowledgement arrives.
        if (TextUtils.isEmpty(m.id)) {
            smackMsg.setStanzaId(UUID.randomUUID().toString());
        } else {
            smackMsg.setStanzaId(m.id);
        }
        // Only group messages get an explicit address: the group code at the conference domain,
        // for example group "g1" becomes "g1@" plus the conference domain. A P2P stanza gets no
        // address here because it is sent through the Chat object that createChat(to) returns.
        if (SIXmppThreadInfo.Type.GROUP == m.chatType) {
            smackMsg.setType(Message.Type.groupchat);
            smackMsg.setTo(m.to + "@" + SIXmppAccout.conferenceDomain);
        } else {
            smackMsg.setType(Message.Type.chat);
        }
        // The mention extension is added only when a mention list exists; an empty list still
        // produces an AtPacket. The device extension goes on every stanza.
        ArrayList<String> atList = m.atList;
        if (atList != null) {
            AtPacket atPacket = new AtPacket(atList);
            smackMsg.addExtension(atPacket);
        }
        DevicePacket devicePacket = new DevicePacket();
        smackMsg.addExtension(devicePacket);

        return smackMsg;
    }

    /**
     * Returns the single shared sender, creating it on the first call. The second null check
     * inside the lock stops a thread that waited on the lock from building a second instance.
     */
    public static MsgSender getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new MsgSender();
                }
            }
        }
        return instance;
    }

    /**
     * 使用smack api发送消息
     *
     * @param message 消息实体
     * @param to      会话ID
     */
    private void sendMessageBySmack(Message message, String to) {
        // Read before the try block so the error paths can report the failure against the stored
        // message with the same id.
        String messageID = message.getStanzaId();
        try {
            // Both network reachability and a live XMPP connection are needed. If either is
            // missing, the message is marked failed at once instead of being handed to Smack.
            if (NetworkUtils2.isNetworkAvailable(mContext)
                    && ConnectionManager.getInstance().isConnected()) {
                Object chat = null;
                // A group stanza goes through the multi-user chat object for the group code, which
                // getGroupChatWithAdd may create. Anything else goes through a one-to-one Chat.
                // The result is typed Object because the two classes share no send interface.
                if (message.getType() == Message.Type.groupchat) {
                    chat = SIChatManager.getInstance().getGroupChatWithAdd(to);
                } else {
                    chat = SIChatManager.getInstance().createChat(to);
                }
                if (null != chat) {
                    // The result is dispatched by its runtime class. If the object is neither a
                    // Chat nor a MultiUserChat, nothing is sent, yet the connection status below
                    // is still reported as 0.
                    if(chat instanceof Chat){
                        ((Chat) chat).sendMessage(message);
                    }else if(chat instanceof MultiUserChat){
                        ((MultiUserChat)chat).sendMessage(message);
                    }
                    // Status 0 is reported after every send attempt that reaches here. This tells
                    // ConnectionManager that the link just carried a stanza.
                    ConnectionManager.getInstance().notifyStatusChanged(0);
                } else {
                    sendMessageError(to, messageID, "1", "chat is null");
                }
            } else {
                // Error code "1" is used for every local failure in this class. Only
                // m1_contact_p2p_send passes the numeric result of the network interface through
                // as the code.
                sendMessageError(to, messageID, "1", "network is unavaiable");
            }
        } catch (SmackException.NotConnectedException e) {
            ConnectionManager.getInstance().notifyStatusChanged(1);
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        } catch (InterruptedException e2) {
            Log.error(Constants.LOG_TAG, e2.getMessage(), e2);
        }
    }

    /**
     * Marks a stored message as failed and notifies listeners. The status flips to STATUS_ERROR
     * only while the stored row is still STATUS_DRAFT, so a late timeout cannot downgrade a
     * message that sendSuccess already marked sent or that the peer reported arrived or read.
     * Listeners are notified whenever a row with a non-null status is found, even if the status
     * was not changed.
     */
    final void sendMessageError(String threadCode, String msgId,
                                String errorCode, String errMsg) {
        SIXmppMessage messageff = IMDataDB.getInstance()
                .queryMessageOfThreadById(threadCode, msgId);
        if (null != messageff) {
            if (null != messageff.status) {
                if (messageff.status == SIXmppMessage.SendStatus.STATUS_DRAFT) {
                    messageff.status = SIXmppMessage.SendStatus.STATUS_ERROR;
                    IMDataDB.getInstance().updateMessageStatusError(threadCode, msgId);
                    // The P2P connection alert depends on the message still being in
                    // tempMessageHashMap. Callers therefore report the error before removing the
                    // entry, as sendMessage(id, ...) and m1_contact_p2p_send do.
                    SIXmppMessage message = tempMessageHashMap.get(msgId);
                    if (null != message) {
                        if (SIXmppThreadInfo.Type.P2P == message.chatType) {
                            ConnectionManager.getInstance()
                                    .notifyStatusChanged(1);
                            ConnectionManager.getInstance().wakeupHeartBeat();
                        }
                    }
                }
                // The error code and text go to listeners together with the stored record. When
                // the record was not DRAFT, they see its existing status alongside the error
                // details.
                MsgManager.notifyStatusChanged(messageff, errorCode, errMsg);
            }
        }
    }

    /**
     * Convenience overload without mentions. When chatType is null, the message keeps whatever
     * chat type SIXmppMessage starts with.
     */
    public SIXmppMessage createMessage(String to,
                                       SIXmppMessage.ContentType contentType, SIXmppThreadInfo.Type chatType) {
        return createMessage(to, null, contentType, chatType);
    }

    /**
     * Resends an existing message body to another conversation. parseMsgBody fills the new
     * message's fields from the body, for example file ids. isForward=true then makes the
     * background task send it directly without uploading attachments again, and saveToDb=true
     * stores the copy.
     */
    public SIXmppMessage forwardMessage(String m1Msg, String to,
                                        SIXmppThreadInfo.Type chatType, SIXmppMessage.ContentType msgType) {
        SIXmppMessage message = createMessage(to, msgType, chatType);
        message.textContent = m1Msg;
        OnconIMMessage.parseMsgBody(message, m1Msg);
        sendMessage(message, false, true, true);
        return message;
    }

    /**
     * Applies a recall request received from a peer. It reads the target message id from the
     * request body and recalls the stored message in threadCode, using the stanza's send time as
     * the recall time. If the body has no msgid entry, an empty id is passed and normally nothing
     * is found.
     */
    public void handleRepeal(String threadCode, Message message) {
        try {
            HashMap<String, String> elementsMap = OnconIMMessage
                    .parseExtMsg(message.getBody());
            String targetMsgId = "";
            if (elementsMap.containsKey("msgid")) {
                targetMsgId = elementsMap.get("msgid");
            }
            // The recall time comes from the incoming stanza, not from the local clock, so both
            // sides record the same moment.
            long repealtime = OnconIMMessage.getMessageSendTime(message);
            SIXmppMessage messageff = IMDataDB.getInstance().repealMessage(threadCode, targetMsgId, repealtime);
            if (null != messageff) {
                MsgManager.notifyReceiveMessage(threadCode,
                        messageff);
                // The feedback reply is sent only when a stored message was actually recalled. It
                // echoes the request's stanza id so the sender can match it.
                sendFeedbackMessage(message);
            }
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Same recall step as handleRepeal, for messages obtained by synchronization rather than
     * received live. It takes the recall time from msg.repealtime and neither notifies listeners
     * nor sends feedback. It returns the recalled record, or null if nothing matched or parsing
     * threw.
     */
    public SIXmppMessage handleRepeal4SynMsg(String threadCode,
                                             SIXmppMessage msg) {
        SIXmppMessage messageff = null;
        try {
            HashMap<String, String> elementsMap = OnconIMMessage
                    .parseExtMsg(msg.textContent);

            String targetMsgId = "";
            if (elementsMap.containsKey("msgid")) {
                targetMsgId = elementsMap.get("msgid");
            }
            long repealtime = msg.repealtime;
            messageff = IMDataDB.getInstance().repealMessage(threadCode, targetMsgId, repealtime);
        } catch (Exception e) {
            Log.exception(e);
        }
        return messageff;
    }

    /**
     * 使用m1协议发送消息
     *
     * @param targetCode 会话ID
     * @param body       消息体
     */

    public SIXmppMessage m1_contact_p2p_send(String targetCode, String body,
                                             SIXmppMessage.ContentType contentType) {
        // A comma in the target code marks a list of recipients, so the message becomes BATCH. For
        // example "1001,1002" is BATCH, while "1001" passes null and leaves the chat type as
        // created.
        SIXmppMessage message = createMessage(targetCode, contentType,
                targetCode.indexOf(",") > -1 ? SIXmppThreadInfo.Type.BATCH
                        : null);
        message.textContent = body;
        m1_contact_p2p_send(message);
        return message;

    }

    /**
     * Asks the server to recall messageID in conversation to. The request is a raw stanza whose
     * body carries the recall fields and whose own random stanza id is remembered in
     * repealMessageHashMap. The stored message is changed later, in repealSuccess, when the
     * server's answer arrives, not here.
     */
    public void repealMessage(String to, String messageID, boolean isGroupChat) {
        // This id identifies the recall request itself, not the recalled message. The target id
        // travels in the body as msgid.
        String stanzaId = UUID.randomUUID().toString();
        try {
            SIXmppMessage msg = new SIXmppMessage();
            msg.id = stanzaId;
            msg.contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
            StringBuffer sbf = new StringBuffer();
            sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
            sbf.append("type=" + 42 + "|||");
            sbf.append("from=" + ConnectionManager.getInstance().getUsername()
                    + "|||");
            sbf.append("to=" + to + "|||");
            // chattype is 2 for a group and 1 otherwise, matching the domain chosen for the
            // address below.
            sbf.append("chattype=" + (isGroupChat ? 2 : 1) + "|||");
            sbf.append("msgid=" + messageID);
            msg.textContent = sbf.toString();
            msg.to = to;

            Message message = new Message();
            // The sender address is the full JID: username at the domain, with "/resource" added
            // only when a resource is set. For example user "1001" with resource "m" gives
            // "1001@<domain>/m", and with no resource it gives "1001@<domain>".
            message.setFrom(ConnectionManager.getInstance().getUsername()
                    + "@"
                    + SIXmppAccout.domain
                    + (TextUtils.isEmpty(ConnectionManager.getInstance()
                    .getResouce()) ? "" : "/"
                    + ConnectionManager.getInstance().getResouce()));
            message.setTo(to
                    + "@"
                    + (isGroupChat ? SIXmppAccout.conferenceDomain
                    : SIXmppAccout.domain));
            message.setBody(msg.textContent);
            message.setStanzaId(stanzaId);
            if (isGroupChat) {
                message.setType(Message.Type.groupchat);
            } else {
                message.setType(Message.Type.chat);
            }
            // The request is remembered before it is sent, so even a very fast server answer finds
            // it in the map.
            repealMessageHashMap.put(stanzaId, msg);
            ConnectionManager.getInstance().sendPacket(message);
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Completes a recall the local user asked for. The server's answer carries the request's
     * stanza id. That id finds the stored request, whose msgid names the message to recall in
     * threadCode, with the recall time taken from the answer's send time. Answers with an unknown
     * stanza id are ignored.
     */
    public void repealSuccess(String threadCode, Message message) {
        try {
            SIXmppMessage msg = repealMessageHashMap.get(message.getStanzaId());
            if (msg != null) {
                HashMap<String, String> elementsMap = OnconIMMessage
                        .parseExtMsg(msg.textContent);
                String targetMsgId = "";
                if (elementsMap.containsKey("msgid")) {
                    targetMsgId = elementsMap.get("msgid");
                }
                // The recall time comes from the server's answer, so the recorded time matches
                // what other clients receive.
                long repealtime = OnconIMMessage.getMessageSendTime(message);
                SIXmppMessage messageff = IMDataDB.getInstance().repealMessage(threadCode, targetMsgId, repealtime);
                if (null != messageff) {
                    MsgManager.notifyStatusChanged(messageff);
                }
            }
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Acknowledges a received stanza back to its sender with a fixed feedback body. The reply
     * reuses the stanza id and message type of the original so the sender can tie it to what it
     * sent.
     */
    public void sendFeedbackMessage(Message message) {
        try {
            Message m = new Message();
            m.setFrom(ConnectionManager.getInstance().getUsername()
                    + "@"
                    + SIXmppAccout.domain
                    + (TextUtils.isEmpty(ConnectionManager.getInstance()
                    .getResouce()) ? "" : "/"
                    + ConnectionManager.getInstance().getResouce()));
            // The resource is stripped so the reply goes to the sender's bare address. For example
            // "1001@d/phone" becomes "1001@d", and an address without "/" is kept whole.
            String from = message.getFrom().toString();
            if (from.indexOf("/") >= 0) {
                from = from.substring(0, from.indexOf("/"));
            }
            m.setTo(from);
            String s = "m1_feedback_msg@@@ralreno-oncon@@@v1.0";
            m.setBody(s);
            // Reusing the received stanza id is what lets the other side find the message being
            // acknowledged.
            m.setStanzaId(message.getStanzaId());
            m.setType(message.getType());
            ConnectionManager.getInstance().sendPacket(m);
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Reports that a message has been read. It uses the feedback body with subtype=1 and the read
     * message's stanza id, sent to the conversation's address on the group or the user domain.
     */
    public void sendReadMessage(String threadCode, String stanzaId,
                                boolean isGroupChat) {
        try {
            Message m = new Message();
            m.setFrom(ConnectionManager.getInstance().getUsername()
                    + "@"
                    + SIXmppAccout.domain
                    + (TextUtils.isEmpty(ConnectionManager.getInstance()
                    .getResouce()) ? "" : "/"
                    + ConnectionManager.getInstance().getResouce()));
            m.setTo(threadCode
                    + "@"
                    + (isGroupChat ? SIXmppAccout.conferenceDomain
                    : SIXmppAccout.domain));
            String s = "m1_feedback_msg@@@sitech-oncon@@@v1.0|||subtype=" + 1;
            m.setBody(s);
            m.setStanzaId(stanzaId);
            if (isGroupChat) {
                m.setType(Message.Type.groupchat);
            } else {
                m.setType(Message.Type.chat);
            }
            ConnectionManager.getInstance().sendPacket(m);
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Announces the local user as available with the given presence mode, such as away or
     * do-not-disturb.
     */
    public void sendPresence(Presence.Mode mode) {
        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(mode);
        ConnectionManager.getInstance().sendPacket(presence);
    }

    /**
     * Finishes a send that the background task started, after any attachment upload. isNeedSend
     * carries the upload result. The ternary is true only when isNeedSend is true and genMsgBody
     * succeeds, so a failed upload goes straight to the error branch with the upload's error code
     * and text. The entry is then removed from tempMessageHashMap.
     */
    final void sendMessage(final String id, final boolean isNeedSend,
                     final boolean needGroupRejoin, final String errcodeString,
                     final String errDesc) {
        // The id must still be in tempMessageHashMap. A message sent while offline was never put
        // there, and one already finished has been removed, so both return here without doing
        // anything.
        final SIXmppMessage message = tempMessageHashMap.get(id);
        if (null == message) {
            return;
        }
        if (isNeedSend ? OnconIMMessage.genMsgBody(message) : isNeedSend) {
            // Chat types are compared by ordinal. P2P and GROUP go over XMPP; BATCH goes through
            // the network interface.
            if (SIXmppThreadInfo.Type.P2P.ordinal() == message.chatType
                    .ordinal()) {
                Message smsg2 = createSMACKMessage(message);
                sendMessageBySmack(smsg2, message.to);
            } else if (SIXmppThreadInfo.Type.GROUP.ordinal() == message.chatType
                    .ordinal()) {
                // When asked to, the group is joined again before sending. If the join fails, the
                // message is marked failed and no stanza is sent.
                if (needGroupRejoin) {
                    MultiUserChat mc = SIChatManager.getInstance()
                            .getGroupChatWithAdd(message.to);
                    if (!GroupManager.getInstance().groupRejoin(mc)) {
                        sendMessageError(message.to, message.id, "1",
                                "join group fail");
                        return;
                    }
                }
                Message smsg2 = createSMACKMessage(message);
                sendMessageBySmack(smsg2, message.to);
            } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == message.chatType
                    .ordinal()) {
                // BATCH messages bypass XMPP: a return value of 0 from the network interface means
                // sent, and any other value is reported as error code "1".
                if (mNetInterface.m1_contact_p2p_send(message.id,
                        ConnectionManager.getInstance().getUsername(),
                        message.to, message.textContent) == 0) {
                    sendSuccess(message.to, message.id);
                } else {
                    sendMessageError(message.to, message.id, "1", "");
                }
            }
            // BATCH is not written back here. Its stored status is changed by sendSuccess or
            // sendMessageError above. Other types are written back so that fields filled during
            // upload and body generation are stored.
            if (SIXmppThreadInfo.Type.BATCH.ordinal() == message.chatType
                    .ordinal()) {

            } else {
                IMDataDB.getInstance().updateMessage(message.to,
                        message);
            }
        } else {
            // In the failure path the message is written back before sendMessageError runs. This
            // makes the error status the last change to the stored row.
            if (SIXmppThreadInfo.Type.BATCH.ordinal() == message.chatType
                    .ordinal()) {
                sendMessageError(message.to, message.id, errcodeString, errDesc);
            } else {
                IMDataDB.getInstance().updateMessage(message.to,
                        message);
                sendMessageError(message.to, message.id, errcodeString, errDesc);
            }
        }
        // Removed after sendMessageError has run, because sendMessageError checks this map to
        // decide on the P2P connection alert.
        tempMessageHashMap.remove(id);
    }

    /**
     * Builds a new outgoing message stamped with a random id, the current user as sender, the
     * local time and STATUS_DRAFT. The time may later be replaced by the server's send time in
     * sendSuccess(threadCode, Message).
     */
    private SIXmppMessage createMessage(String to, ArrayList<String> atList, SIXmppMessage.ContentType contentType,
                                        SIXmppThreadInfo.Type chatType) {
        SIXmppMessage message = new SIXmppMessage();
        message.device = SIXmppMessage.Device.DEVICE_ANDROID;
        message.from = ConnectionManager.getInstance().getUsername();
        message.id = UUID.randomUUID().toString();
        message.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
        message.status = SIXmppMessage.SendStatus.STATUS_DRAFT;
        message.atList = atList;
        message.time = System.currentTimeMillis();
        message.to = to;
        message.contentType = contentType;
        // A null chatType leaves the field untouched, which callers such as m1_contact_p2p_send
        // rely on when they pass null.
        if (null != chatType) {
            message.chatType = chatType;
        }
        return message;
    }

    /**
     * 发送文本消息
     *
     * @param to          会话ID
     * @param textContent 消息
     * @param chatType    chatType 会话类型
     * @param needSaveDB  是否保存到数据库
     * @return message
     */
    public SIXmppMessage sendTextMessage(String to, String textContent,
                                         SIXmppThreadInfo.Type chatType, boolean needSaveDB) {
        // Sends plain text without mentions; the rest is as in the overload below.
        return sendTextMessage(to, textContent, null, chatType, needSaveDB);
    }

    /**
     * 发送文本消息
     *
     * @param to          会话ID
     * @param textContent 消息
     * @param atList      @联系人
     * @param chatType    chatType 会话类型
     * @param needSaveDB  是否保存到数据库
     */
    public SIXmppMessage sendTextMessage(String to, String textContent,
                                         ArrayList<String> atList, SIXmppThreadInfo.Type chatType,
                                         boolean needSaveDB) {
        // Returns null without sending when to or textContent is null. An empty string is still
        // sent.
        if (null == to || null == textContent) {
            return null;
        }
        SIXmppMessage message;
        if (null != atList) {
            message = createMessage(to, atList, SIXmppMessage.ContentType.TYPE_TEXT, chatType);
        } else {
            message = createMessage(to, SIXmppMessage.ContentType.TYPE_TEXT, chatType);
        }
        message.textContent = textContent;
        // Text is never sent with a group rejoin, and it is stored only if needSaveDB is true.
        // Being TYPE_TEXT, it is sent without any upload step.
        sendMessage(message, false, needSaveDB, false);
        return message;
    }


    /**
     * Sends a message through the network interface instead of XMPP. The message is always stored,
     * is marked as BATCH when the target contains a comma and as P2P otherwise, and is parked in
     * tempMessageHashMap. The interface call then runs on a background thread. No timeout watchdog
     * is armed on this path, so the status is settled only by the call's result.
     */
    public void m1_contact_p2p_send(final SIXmppMessage message) {
        final String packetid = message.id;
        tempMessageHashMap.put(packetid, message);
        // The message is reset to DRAFT so that sendMessageError can still mark it failed. That
        // method only changes DRAFT rows.
        message.status = SIXmppMessage.SendStatus.STATUS_DRAFT;
        {
            IMDataDB mDBSmack = IMDataDB.getInstance();
            // The storage target is chosen from the comma in message.to, not from
            // message.chatType.
            message.needDB = true;
            if (null == mDBSmack
                    .queryMessageOfThreadById(message.to, message.id)) {
                if (message.to.indexOf(",") > -1) {
                    mDBSmack.insertMessage(message.to, message.to, message,
                            SIXmppThreadInfo.Type.BATCH);
                } else {
                    mDBSmack.insertMessage(message.to, message.to, message,
                            SIXmppThreadInfo.Type.P2P);
                }
            } else {
                mDBSmack.updateMessage(message.to, message);
            }
        }
        MsgManager.notifyStatusChanged(message);

        // Only network reachability is checked here, not the XMPP connection, because this path
        // does not use XMPP.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            sendMessageError(message.to, message.id, "1", "network is unavaiable");
            tempMessageHashMap.remove(packetid);
            return;
        }
        // The background task reads the message back from the map by id rather than from the
        // captured parameter.
        OnconIMCore.getInstance().execFThread(new Runnable() {

            @Override
            public void run() {
                SIXmppMessage msg2 = tempMessageHashMap.get(packetid);
                // A return of 0 means success. Any other value becomes the error code text, for
                // example -2 is reported as "-2".
                int ret = mNetInterface.m1_contact_p2p_send(msg2.id,
                        ConnectionManager.getInstance().getUsername(),
                        msg2.to, msg2.textContent);
                if (ret == 0) {
                    sendSuccess(msg2.to, msg2.id);
                } else {
                    sendMessageError(msg2.to, msg2.id, String.valueOf(ret), "");
                }
                // Removed after the result has been recorded, in both outcomes.
                tempMessageHashMap.remove(packetid);
            }
        });

    }

    /**
     * Handles the server's acknowledgement of an XMPP message, matched through the stanza id,
     * which equals the message id. It stops the timeout watchdog for that id, then moves the
     * stored row to STATUS_SENT unless it is already STATUS_ARRIVED or STATUS_READED. It replaces
     * the local time with the server's send time when that time is non-zero.
     */
    public void sendSuccess(String threadCode, Message message) {
        try {
            // The watchdog is stopped before the stored row is changed, so it cannot mark an
            // acknowledged message failed afterwards.
            OnconIMCore
                    .getInstance()
                    .termSendErrThread(message.getStanzaId(),
                            SIXmppMessage.SendStatus.STATUS_SENT);
            SIXmppMessage messageff = IMDataDB.getInstance().queryMessageOfThreadById(threadCode, message.getStanzaId());
            long sendtime = OnconIMMessage.getMessageSendTime(message);
            if (null != messageff) {
                // An acknowledgement can arrive after the peer's arrival or read receipt. This
                // check keeps the later status from being downgraded to SENT.
                if (messageff.status.ordinal() != SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal()
                        && messageff.status.ordinal() != SIXmppMessage.SendStatus.STATUS_READED.ordinal()) {
                    messageff.status = SIXmppMessage.SendStatus.STATUS_SENT;
                }
                // A send time of 0 means the acknowledgement carried no usable time, and the
                // locally stamped time from createMessage is kept.
                if (sendtime != 0) {
                    messageff.time = sendtime;
                    IMDataDB.getInstance()
                            .updateMessageSendTime(threadCode,
                                    message.getStanzaId(), messageff.time);
                }
                // The same arrival and read check guards the stored row as well as the in-memory
                // copy, so the two stay consistent.
                if (messageff.status.ordinal() != SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal()
                        && messageff.status.ordinal() != SIXmppMessage.SendStatus.STATUS_READED.ordinal()) {
                    IMDataDB.getInstance().updateMessageStatusSended(threadCode, message.getStanzaId());
                }
                MsgManager.notifyStatusChanged(messageff);
            }
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 发送消息
     *
     * @param message        消息实体
     * @param needGroupRejoin 是否需要加入群(targetcode user值为群id值时，需要加入群)
     * @param saveToDb       是否保存到数据库
     * @param isForward      是否为转发消息
     * @return message
     */
    public SIXmppMessage sendMessage(SIXmppMessage message, boolean needGroupRejoin,
                                     boolean saveToDb, boolean isForward) {
        // Stores the message, notifies listeners, and when online starts the background send. It
        // returns the message at once in every case, before anything goes over the network. The
        // final outcome reaches listeners later through sendSuccess or sendMessageError. When
        // offline, the message is stored and shown as STATUS_ERROR and is never queued.
        final String messageId = message.id;
        message.status = SIXmppMessage.SendStatus.STATUS_DRAFT;

        // Offline messages are marked failed before they are saved, so the stored row and the
        // first notification both show the error.
        if (!NetworkUtils2.isNetworkAvailable(mContext) || !ConnectionManager.getInstance().isConnected()) {
            message.status = SIXmppMessage.SendStatus.STATUS_ERROR;
        }
        // The row is inserted on the first send and updated when a message with the same id is
        // sent again, for example when a failed message is retried.
        if (saveToDb) {
            message.needDB = true;
            IMDataDB mDBSmack = IMDataDB.getInstance();
            if (null == mDBSmack.queryMessageOfThreadById(message.to, message.id)) {
                // A comma in the target stores the message as BATCH no matter what
                // message.chatType holds.
                if (message.to.indexOf(",") > -1) {
                    mDBSmack.insertMessage(message.to, message.to, message, SIXmppThreadInfo.Type.BATCH);
                } else {
                    mDBSmack.insertMessage(message.to, message.to, message, message.chatType);
                }
            } else {
                mDBSmack.updateMessage(message.to, message);
            }
        }
        // Listeners are notified before the send starts, so the message appears at once as draft
        // or as failed.
        MsgManager.notifyStatusChanged(message);

        // Connectivity is checked again here rather than reusing the result above, and only when
        // online is the message queued in tempMessageHashMap for sendMessage(id, ...).
        if (NetworkUtils2.isNetworkAvailable(mContext) && ConnectionManager.getInstance().isConnected()) {
            tempMessageHashMap.put(message.id, message);
            OnconIMCore.getInstance().execFThread(new Runnable() {
                @Override
                public void run() {
                    // Every send waits half a second on the background thread before the watchdog
                    // is armed and any upload begins.
                    SystemClock.sleep(500);
                    SIXmppMessage.ContentType contentType = message.contentType;
                    try {
                        // 按附件大小估算发送超时时间(秒)
                        int timeout = 10;
                        // The timeout grows with attachment size in KB, using integer division and
                        // starting at 10 seconds for types without files. For an image, 15 +
                        // size/12*2 seconds: 600 KB gives 15+50*2 = 115 s, and 11 KB gives 15 s. A
                        // missing file has length 0 and also gives 15 s.
                        if (SIXmppMessage.ContentType.TYPE_IMAGE == contentType) {

                            File imageFile = new File(message.imagePath);
                            long l = imageFile.length() / 1024;
                            // Images get twice the per-KB allowance of audio and files, whose
                            // formula is 15 + size/12. For example 120 KB of audio gives 25 s.
                            timeout = (int) (15 + l / 12 * 2);
                        } else if (SIXmppMessage.ContentType.TYPE_AUDIO == contentType) {

                            File audioFile = new File(message.audioPath);
                            long l = audioFile.length() / 1024;
                            timeout = (int) (15 + l / 12);
                        } else if (SIXmppMessage.ContentType.TYPE_VIDEO == contentType) {
                            // A video upload sends the thumbnail and then the video, so the two
                            // allowances are added. A 60 KB thumbnail gives 25 s and a 1200 KB
                            // video gives 115 s, 140 s in total.
                            File imageFile = new File(message.imagePath);
                            long l1 = imageFile.length() / 1024;
                            int timeout1 = (int) (15 + l1 / 12 * 2);
                            File videoFile = new File(message.videoPath);
                            long l2 = videoFile.length() / 1024;
                            int timeout2 = (int) (15 + l2 / 12);
                            // Talk-picture messages upload an image and then audio, so both
                            // allowances are added as for video.
                            timeout = timeout1 + timeout2;
                        } else if (SIXmppMessage.ContentType.TYPE_TALK_PIC == contentType) {
                            File imageFile = new File(message.imagePath);
                            long l1 = imageFile.length() / 1024;
                            int timeout1 = (int) (15 + l1 / 12 * 2);
                            File audioFile = new File(message.audioPath);
                            long l2 = audioFile.length() / 1024;
                            int timeout2 = (int) (15 + l2 / 12);
                            timeout = timeout1 + timeout2;
                        } else if (SIXmppMessage.ContentType.TYPE_SNAP_PIC == contentType) {

                            File imageFile = new File(message.imagePath);
                            long l = imageFile.length() / 1024;
                            timeout = (int) (15 + l / 12 * 2);
                        } else if (SIXmppMessage.ContentType.TYPE_FILE == contentType) {

                            // File messages keep their path in imagePath, set by sendFileMessage,
                            // so the file size is read from there.
                            File imageFile = new File(message.imagePath);
                            long l = imageFile.length() / 1024;
                            timeout = (int) (15 + l / 12);
                        } else if (SIXmppMessage.ContentType.TYPE_LOC == contentType
                                && !TextUtils.isEmpty(message.imagePath)) {
                            File imageFile = new File(message.imagePath);
                            long l = imageFile.length() / 1024;
                            timeout = (int) (15 + l / 12);
                        }
                        final int timeout2 = timeout;
                        // Arms the watchdog under the message id before anything is sent. If no
                        // success arrives within the timeout, the message is marked failed and its
                        // watchdog entry removed. An interrupt during the sleep ends the watchdog
                        // without marking an error. sendSuccess calls termSendErrThread with the
                        // same id.
                        OnconIMCore.getInstance().execSendErrThread(message.id,
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // The timeout is in seconds and converted to
                                            // milliseconds here. For example 115 becomes 115000
                                            // ms.
                                            Thread.sleep(timeout2 * 1000);
                                            sendMessageError(message.to,
                                                    message.id, "1",
                                                    "send message timeout");
                                            OnconIMCore
                                                    .getInstance()
                                                    .removeSendErrThread(message.id);
                                        } catch (InterruptedException e) {
                                            System.out.println(message.id
                                                    + "  send err thread interrupted 3");
                                        }

                                    }
                                });

                    } catch (Exception e) {
                        Log.exception(e);
                        sendMessageError(message.to, message.id, "1",
                                e.getMessage());
                    }
                    // These types have no attachment to upload, or are forwards whose file ids are
                    // already in the body. They go straight to the final send step. Location
                    // counts only when it has no screenshot path.
                    if (SIXmppMessage.ContentType.TYPE_TEXT == contentType
                            || (SIXmppMessage.ContentType.TYPE_LOC == contentType && TextUtils
                            .isEmpty(message.imagePath))
                            || SIXmppMessage.ContentType.TYPE_DYN_EXP == contentType
                            || SIXmppMessage.ContentType.TYPE_MUSIC == contentType
                            || SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD == contentType
                            || SIXmppMessage.ContentType.TYPE_IMAGE_TEXT == contentType
                            || SIXmppMessage.ContentType.TYPE_LINK_MSG == contentType
                            || SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == contentType
                            || SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD == contentType
                            || SIXmppMessage.ContentType.TYPE_CONF_65 == contentType
                            || isForward) {
                        sendMessage(messageId, true, needGroupRejoin, "", "");
                    } else {
                        // Images and burn-after-reading pictures with an imageFileId already set
                        // are sent without uploading again. Otherwise the upload's result is
                        // passed on to the final send step.
                        if (contentType == SIXmppMessage.ContentType.TYPE_IMAGE
                                || contentType == SIXmppMessage.ContentType.TYPE_SNAP_PIC) {
                            // A non-empty imageFileId shows the image is already on the server, as
                            // with a message being sent again.
                            if (!TextUtils.isEmpty(message.imageFileId)) {
                                sendMessage(messageId, true, needGroupRejoin, "", "");
                            } else {
                                message.sendImageFile(
                                        mContext,
                                        new SIXmppMessage.OnSendFileFinishListener() {
                                            @Override
                                            public void onSendFileFinish(
                                                    boolean isSendSuccess,
                                                    String errorNo,
                                                    String errorDesc) {
                                                sendMessage(messageId,
                                                        isSendSuccess,
                                                        needGroupRejoin,
                                                        errorNo, errorDesc);
                                            }
                                        });
                            }
                        } else if (contentType == SIXmppMessage.ContentType.TYPE_AUDIO) {
                            message.sendAudioFile(
                                    mContext,
                                    new SIXmppMessage.OnSendFileFinishListener() {

                                        @Override
                                        public void onSendFileFinish(
                                                boolean success, String errno,
                                                String errDesc) {

                                            sendMessage(messageId, success,
                                                    needGroupRejoin, errno,
                                                    errDesc);
                                        }
                                    });
                        } else if (contentType == SIXmppMessage.ContentType.TYPE_VIDEO) {
                            // Video uploads the thumbnail first and the video only if the
                            // thumbnail succeeded. A failed thumbnail reports that failure and
                            // skips the video upload.
                            message.sendImageFile(
                                    mContext,
                                    new SIXmppMessage.OnSendFileFinishListener() {

                                        @Override
                                        public void onSendFileFinish(
                                                boolean success, String errno,
                                                String errDesc) {
                                            if (success) {
                                                message.sendVideoFile(
                                                        mContext,
                                                        new SIXmppMessage.OnSendFileFinishListener() {

                                                            @Override
                                                            public void onSendFileFinish(
                                                                    boolean success,
                                                                    String errno,
                                                                    String errDesc) {
                                                                sendMessage(
                                                                        messageId,
                                                                        success,
                                                                        needGroupRejoin,
                                                                        errno,
                                                                        errDesc);
                                                            }
                                                        });
                                            } else {
                                                sendMessage(messageId, success,
                                                        needGroupRejoin, errno,
                                                        errDesc);
                                            }
                                        }
                                    });

                        } else if (contentType == SIXmppMessage.ContentType.TYPE_TALK_PIC) {
                            // Talk pictures upload the image and then the audio. The image result
                            // is not checked, and only the audio upload's outcome reaches the
                            // final send step.
                            message.sendImageFile(
                                    mContext,
                                    new SIXmppMessage.OnSendFileFinishListener() {

                                        @Override
                                        public void onSendFileFinish(
                                                boolean success, String errno,
                                                String errDesc) {
                                            message.sendAudioFile(
                                                    mContext,
                                                    new SIXmppMessage.OnSendFileFinishListener() {

                                                        @Override
                                                        public void onSendFileFinish(
                                                                boolean success,
                                                                String errno,
                                                                String errDesc) {
                                                            sendMessage(
                                                                    messageId,
                                                                    success,
                                                                    needGroupRejoin,
                                                                    errno,
                                                                    errDesc);
                                                        }
                                                    });
                                        }
                                    });
                        } else if (SIXmppMessage.ContentType.TYPE_FILE == contentType) {
                            // For file messages, sendFile uploads the file whose path
                            // sendFileMessage stored in imagePath.
                            message.sendFile(
                                    mContext,
                                    new SIXmppMessage.OnSendFileFinishListener() {

                                        @Override
                                        public void onSendFileFinish(
                                                boolean success, String errno,
                                                String errDesc) {
                                            sendMessage(messageId, success,
                                                    needGroupRejoin, errno,
                                                    errDesc);
                                        }
                                    });
                        } else if (SIXmppMessage.ContentType.TYPE_LOC == contentType
                                && !TextUtils.isEmpty(message.imagePath)) {
                            // Location messages with a screenshot upload it first. Without one,
                            // they were already sent directly by the branch above. Any other
                            // content type takes no branch, so only the watchdog settles it.
                            message.sendLocFile(
                                    mContext,
                                    new SIXmppMessage.OnSendFileFinishListener() {

                                        @Override
                                        public void onSendFileFinish(
                                                boolean success, String errno,
                                                String errDesc) {
                                            sendMessage(messageId, success,
                                                    needGroupRejoin, errno,
                                                    errDesc);
                                        }
                                    });
                        }

                    }
                }
            });
            return message;
        } else {
            // While offline, a failed P2P send raises the connection alert and wakes the
            // heartbeat. Group and batch messages only keep the error status set earlier.
            if (SIXmppThreadInfo.Type.P2P == message.chatType) {
                ConnectionManager.getInstance().notifyStatusChanged(1);
                ConnectionManager.getInstance().wakeupHeartBeat();
            }
            return message;
        }

    }

    /**
     * 将消息标记为已发送
     *
     * @param tId           会话ID
     * @param msgId         消息ID
     */
    public void sendSuccess(String tId, String msgId) {
        // Marks a message as sent by conversation and message id. It is used by the
        // network-interface paths, which have no acknowledgement stanza. Unlike the Message
        // overload, it always sets STATUS_SENT and keeps the local time.
        try {
            OnconIMCore.getInstance().termSendErrThread(msgId, SIXmppMessage.SendStatus.STATUS_SENT);
            SIXmppMessage messageff = IMDataDB.getInstance().queryMessageOfThreadById(tId, msgId);
            if (null != messageff) {
                // There is no arrival or read check here, because these paths call it right after
                // their own send returns.
                messageff.status = SIXmppMessage.SendStatus.STATUS_SENT;
                IMDataDB.getInstance().updateMessageStatusSended(tId, msgId);
                MsgManager.notifyStatusChanged(messageff);
            }
        } catch (Exception e) {
            Log.error(Constants.LOG_TAG, e.getMessage(), e);
        }

    }

    /**
     * 发送位置消息
     *
     * @param to         会话ID
     * @param coor       偏移坐标
     * @param longitude  经度
     * @param latitude   纬度
     * @param loc        位置描述
     * @param address    地址
     * @param imagePath  位置截图
     * @param chatType   chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendLocMessage(String to, String coor,
                                        String longitude, String latitude, String loc, String address,
                                        String imagePath, SIXmppThreadInfo.Type chatType) {
        // to, coor, longitude, latitude and loc must not be null. A null address is appended as
        // the text "null".
        if (null == to || null == coor || null == longitude || null == latitude
                || null == loc) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_LOC, chatType);
        // A screenshot path that is not empty makes the background task upload it before sending.
        // A null or empty path sends the location directly.
        message.imagePath = imagePath;
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 2 + "|||");
        sbf.append("coor=" + coor + "|||");
        sbf.append("long=" + longitude + "|||");
        sbf.append("lat=" + latitude + "|||");
        sbf.append("loc=" + loc + "|||");
        sbf.append("address=" + address);
        message.textContent = sbf.toString();
        // The location is stored, and a group is not rejoined before sending.
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送位置消息
     *
     * @param to         会话ID
     * @param coor       偏移坐标
     * @param longitude  经度
     * @param latitude   纬度
     * @param loc        位置描述
     * @param chatType   chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendLocMessageNoDB(String to, String coor,
                                            String longitude, String latitude, String loc,
                                            SIXmppThreadInfo.Type chatType) {
        // Same body as sendLocMessage, without the address field. It has no screenshot, so it is
        // always sent directly, and with saveToDb=false it is not stored.
        if (null == to || null == coor || null == longitude || null == latitude
                || null == loc) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_LOC, chatType);
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 2 + "|||");
        sbf.append("coor=" + coor + "|||");
        sbf.append("long=" + longitude + "|||");
        sbf.append("lat=" + latitude + "|||");
        sbf.append("loc=" + loc);
        message.textContent = sbf.toString();
        // The message is not stored, yet listeners are still notified by sendMessage.
        sendMessage(message, false, false, false);
        return message;
    }

    /**
     * 发送动画表情消息
     *
     * @param to          会话ID
     * @param name        动画名称
     * @param chatType    chatType 会话类型
     * @param description 描述
     * @return SIXmppMessage
     */
    public SIXmppMessage sendDynExpMessage(String to, String name,
                                           SIXmppThreadInfo.Type chatType, String description) {
        // Only to and name are required. A null description is appended as "null".
        if (null == to || null == name) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_DYN_EXP, chatType);
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 3 + "|||");
        sbf.append("name=" + name + "|||");
        sbf.append("desc=" + description);
        message.textContent = sbf.toString();
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送音乐
     *
     * @param to           会话ID
     * @param contentId    歌曲ID
     * @param contentTitle 歌曲名称
     * @param contentUrl   歌手
     * @param lowPicPath   歌曲路径
     * @param largePicPath 大图路径
     * @param thumbPicPath 小图路径
     * @param chatType     chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendMusicMessage(String to, String contentId,
                                          String contentTitle, String contentUrl, String lowPicPath,
                                          String largePicPath, String thumbPicPath,
                                          SIXmppThreadInfo.Type chatType) {
        // Every field is required because each one becomes a key=value entry in the body. Any null
        // returns null and nothing is sent.
        if (null == to || contentId == null || contentTitle == null
                || contentUrl == null || lowPicPath == null
                || largePicPath == null || thumbPicPath == null) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_MUSIC, chatType);
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 11 + "|||");
        sbf.append("songId=" + contentId + "|||");
        sbf.append("songName=" + contentTitle + "|||");
        sbf.append("singer=" + contentUrl + "|||");
        sbf.append("songPath=" + lowPicPath + "|||");
        sbf.append("bigImgPath=" + largePicPath + "|||");
        sbf.append("smallImgPath=" + thumbPicPath);
        message.textContent = sbf.toString();
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送语音消息
     *
     * @param to        会话ID
     * @param audioPath 语音消息地址
     * @param chatType  chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendAudioMessage(String to, String audioPath,
                                          SIXmppThreadInfo.Type chatType) {
        // Returns null when the audio file does not exist, so no message is created in the store.
        // The recorded size is the file length in bytes at this moment.
        if (null == to || null == audioPath) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_AUDIO, chatType);
        message.audioPath = audioPath;
        File file = new File(audioPath);
        // The existence check runs before sendMessage, so a missing file never produces a stored
        // failed message.
        if (file.exists()) {
            long fileSize = file.length();
            message.audioFileSize = fileSize;
            sendMessage(message, false, true, false);
            return message;
        } else {
            return null;
        }

    }

    /**
     * 发送视频消息
     *
     * @param to        会话ID
     * @param imagePath 视频缩略图地址
     * @param videoPath 视频文件地址
     * @param chatType  chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendVideoMessage(String to, String imagePath,
                                          String videoPath, SIXmppThreadInfo.Type chatType) {
        // A video needs both a video file and a thumbnail. It is sent only when both exist, and
        // each size is recorded in bytes.
        if (null == to || null == videoPath || null == imagePath) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_VIDEO, chatType);
        message.videoPath = videoPath;
        message.imagePath = imagePath;
        File file = new File(videoPath);
        // The video is checked before the thumbnail. If either is missing, the method returns null
        // and nothing is stored.
        if (file.exists()) {
            long fileSize = file.length();
            message.videoFileSize = fileSize;
            file = new File(imagePath);
            if (file.exists()) {
                fileSize = file.length();
                message.imageFileSize = fileSize;
                sendMessage(message, false, true, false);
                return message;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 发送对讲图片消息
     *
     * @param to        会话ID
     * @param imagePath 图片路径
     * @param audioPath 语音路径
     * @param chatType  chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendTalkPicMessage(String to, String imagePath,
                                            String audioPath, SIXmppThreadInfo.Type chatType) {
        // Talk pictures need both the audio and the image file. The audio is checked first, and a
        // missing file returns null.
        if (null == to || null == audioPath || null == imagePath) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_TALK_PIC, chatType);
        message.imagePath = imagePath;
        message.audioPath = audioPath;
        // The sizes recorded here are in bytes, while the timeout in sendMessage converts file
        // lengths to KB itself.
        File file = new File(audioPath);
        if (file.exists()) {
            long fileSize = file.length();
            message.audioFileSize = fileSize;
            file = new File(imagePath);
            if (file.exists()) {
                fileSize = file.length();
                message.imageFileSize = fileSize;
                sendMessage(message, false, true, false);
                return message;
            } else {
                return null;
            }

        } else {
            return null;
        }

    }

    /**
     * 发送阅后即焚图片消息
     *
     * @param to        会话ID
     * @param imagePath 图片地址
     * @param snapTime  阅后时间
     * @param chatType  chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendSnapPicMessage(String to, String imagePath,
                                            int snapTime, SIXmppThreadInfo.Type chatType) {
        // Burn-after-reading picture: snapTime is stored on the message for the body generator,
        // and a missing image file returns null.
        if (null == to || null == imagePath) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_SNAP_PIC, chatType);
        message.snapTime = snapTime;
        message.imagePath = imagePath;
        File file = new File(imagePath);
        if (file.exists()) {
            long fileSize = file.length();
            message.imageFileSize = fileSize;
            sendMessage(message, false, true, false);
            return message;
        } else {
            return null;
        }
    }

    /**
     * 发送图片消息
     *
     * @param to              会话ID
     * @param imagePath       图片地址
     * @param isOriginalImage 是否为原图
     * @param chatType        chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendImageMessage(String to, String imagePath,
                                          boolean isOriginalImage, SIXmppThreadInfo.Type chatType) {
        // Returns null when the image file does not exist. Otherwise it records the size and the
        // original-image flag and sends through the upload path.
        if (null == to || null == imagePath) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_IMAGE, chatType);
        message.imagePath = imagePath;
        // isOriginalImage is only stored on the message here; the upload in sendImageFile uses it.
        message.isOriginalImage = isOriginalImage;
        File file = new File(imagePath);
        if (file.exists()) {
            long fileSize = file.length();
            message.imageFileSize = fileSize;
            sendMessage(message, false, true, false);
            return message;
        } else {
            return null;
        }
    }

    /**
     * 发送文件消息
     *
     * @param to       会话ID
     * @param filePath 文件地址
     * @param chatType chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendFileMessage(String to, String filePath,
                                         SIXmppThreadInfo.Type chatType) {
        // Unlike the other file senders, this does not check that the file exists. A missing file
        // gives size 0 and is still sent through the upload path.
        if (null == to || null == filePath) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_FILE, chatType);
        // File messages reuse imagePath and imageFileSize for the file, and the upload and timeout
        // code read those fields.
        message.imagePath = filePath;
        // Reading the file's size and name is optional here; if it throws, the message is still
        // sent without them.
        try {
            File file = new File(filePath);
            message.imageFileSize = file.length();
            message.imageName = file.getName();
        } catch (Exception e) {
            // 读取文件信息失败时仍然发送
        }
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送消息记录消息
     *
     * @param to           会话ID
     * @param title        标题
     * @param description  内容
     * @param msgRecordId  消息记录ID
     * @param chatType     chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendMessageRecordMsg(String to, String title, String description, String msgRecordId, SIXmppThreadInfo.Type chatType) {
        // All four fields are required. Their values are put into the body as they are, so a value
        // containing "|||" would split into extra fields.
        if (null == to || title == null || description == null || msgRecordId == null) {
            return null;
        }
        SIXmppMessage message = createMessage(to, SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD, chatType);
        String BUS_CODE_64 = "ralreno-oncon";
        String BUS_CODE_64_BODY = "v1.0";
        StringBuffer sbf = new StringBuffer();
        // This header is built from local constants, unlike the shared literal the other extended
        // messages use.
        sbf.append("m1_extend_msg@@@" + BUS_CODE_64 + "@@@" + BUS_CODE_64_BODY + "|||");
        sbf.append("type=" + 63 + "|||");
        sbf.append("title=" + title + "|||");
        sbf.append("content=" + description + "|||");
        sbf.append("bizId=" + msgRecordId);
        message.textContent = sbf.toString();
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送图文消息
     *
     * @param to           会话ID
     * @param title        图文标题
     * @param description  图文描述
     * @param thubPicPath  图片链接
     * @param largePicPath 详情链接
     * @param type         公众号
     * @param userid       作者
     * @param chatType     chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendImageTextMessage(String to, String title,
                                              String description, String thubPicPath,
                                              String largePicPath, String type, String userid,
                                              SIXmppThreadInfo.Type chatType) {
        // Empty values count as missing for the required fields. The optional thubPicPath, type
        // and userid are appended as they are, and a null is written as "null".
        if (TextUtils.isEmpty(to)
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(description)
                || TextUtils.isEmpty(largePicPath)) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_IMAGE_TEXT, chatType);
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 20 + "|||");
        sbf.append("title=" + title + "|||");
        sbf.append("brief=" + description + "|||");
        sbf.append("image_url=" + thubPicPath + "|||");
        sbf.append("detail_url=" + largePicPath + "|||");
        // pub_account takes the type parameter and author takes userid.
        sbf.append("pub_account=" + type + "|||");
        sbf.append("author=" + userid);
        message.textContent = sbf.toString();
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 分享直播
     *
     * @param to       会话ID
     * @param liveInfo 直播信息
     * @param chatType 会话类型
     * @param saveToDb 是否保存到数据库
     * @return SIXmppMessage
     */
    public SIXmppMessage sendLiveShareMessage(String to, String liveInfo,
                                              SIXmppThreadInfo.Type chatType, boolean saveToDb) {
        // The live info string is used as the whole body without wrapping it. The caller decides
        // through saveToDb whether it is stored.
        if (to == null || liveInfo == null) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_LIVE_OP_61, chatType);
        message.textContent = liveInfo;
        // TYPE_LIVE_OP_61 is in the direct-send list, so no upload step runs.
        sendMessage(message, false, saveToDb, false);
        return message;
    }

    /**
     * 发送公众号名片消息
     *
     * @param to            会话ID
     * @param pubaccount_id 公众号id
     * @param pubaccount_nm 公众号昵称
     * @param chatType      chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendPublicAccountNameCardMessage(String to,
                                                          String pubaccount_id, String pubaccount_nm,
                                                          SIXmppThreadInfo.Type chatType) {
        // Both account fields must be non-empty. They become the only two fields after the type
        // code.
        if (TextUtils.isEmpty(to)
                || TextUtils.isEmpty(pubaccount_id)
                || TextUtils.isEmpty(pubaccount_nm)) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD, chatType);
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 19 + "|||");
        sbf.append("pubaccount_id=" + pubaccount_id + "|||");
        sbf.append("pubaccount_name=" + pubaccount_nm);
        message.textContent = sbf.toString();
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送链接消息
     *
     * @param to         会话ID
     * @param linkType   消息类型
     * @param title      标题
     * @param desc       内容描述
     * @param link       链接地址
     * @param imgLink    图片链接
     * @param imgWidth   图片宽度
     * @param imgHeight  图片高度
     * @param source     来源
     * @param chatType   chatType 会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendLinkMessage(String to,
                                         SIXmppMessage.LinkMsgType linkType, String title, String desc,
                                         String link, String imgLink, String imgWidth, String imgHeight,
                                         String source, SIXmppThreadInfo.Type chatType) {
        // linkType, to, title, desc and link are required. The image and source fields are
        // optional and passed through StringUtils.repNull before being appended.
        if (linkType == null || TextUtils.isEmpty(to)
                || TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)
                || TextUtils.isEmpty(link)) {
            return null;
        }

        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_LINK_MSG, chatType);
        StringBuffer sbf = new StringBuffer();
        sbf.append("m1_extend_msg@@@sitech-oncon@@@v1.0|||");
        sbf.append("type=" + 27 + "|||");
        // The subtype is the link type's position in its enum plus one, so the first constant
        // gives subtype=1 and the third gives subtype=3.
        sbf.append("subtype=" + (linkType.ordinal() + 1) + "|||");
        sbf.append("title=" + title + "|||");
        sbf.append("desc=" + desc + "|||");
        sbf.append("link=" + link + "|||");
        // repNull is applied to each optional field so that a missing value is not written as the
        // text "null".
        sbf.append("img_url=" + StringUtils.repNull(imgLink) + "|||");
        sbf.append("img_width=" + StringUtils.repNull(imgWidth) + "|||");
        sbf.append("img_height=" + StringUtils.repNull(imgHeight) + "|||");
        sbf.append("source=" + StringUtils.repNull(source));
        message.textContent = sbf.toString();
        sendMessage(message, false, true, false);
        return message;
    }

    /**
     * 发送发布会消息
     *
     * @param to           会话
     * @param confpassword 密码
     * @param conftheme    标题
     * @param info         发布会id
     * @param time         开始时间
     * @param creator      创建人
     * @param chatType     会话类型
     * @return SIXmppMessage
     */
    public SIXmppMessage sendConfShare65Msg(String to, String confpassword,
                                            String conftheme, String info, String time, String creator,
                                            SIXmppThreadInfo.Type chatType) {
        // Only to is checked. Any other null argument is appended as "null" in the body.
        if (to == null) {
            return null;
        }
        SIXmppMessage message = createMessage(to,
                SIXmppMessage.ContentType.TYPE_CONF_65, chatType);
        // The body is joined in one expression with the same field layout as the other extended
        // messages: header, type 65, then password, name, id, start time and creator.
        message.textContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=65"
                + "|||" + "confPass=" + confpassword + "|||" + "confName="
                + conftheme + "|||" + "confId=" + info + "|||"
                + "confStartTime=" + time + "|||" + "confCreatorName="
                + creator;
        sendMessage(message, false, true, false);
        return message;
    }
}
