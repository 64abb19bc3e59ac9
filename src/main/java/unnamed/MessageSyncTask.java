/*
 * Runnable that pulls recent offline messages from the server and stores them locally, retrying a
 * few times. run waits, then calls syncOfflineMessages until a call reports server success, the
 * phone is no longer bound, or the attempts run out. Each downloaded message is routed by sender
 * and body prefix to the IM core, the extension-message dealer or the recall handler, or it is
 * skipped. The newest message per conversation peer is kept in messageCache, which is handed to
 * the listener, or to ImManager's callback when no listener was given.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.dealer.ExtMsgDealer;
import com.ralreno.oncon.api.core.im.manager.MsgManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public class MessageSyncTask implements Runnable {

    public interface Callback {

        void onSyncStart();

        void onSyncFinished(HashMap<String, SIXmppMessage> messageCache);
    }

    /**
     * The delay before the first attempt and after each failed one. With three failures, run waits
     * 4 × 30 s = 120 s in total.
     */
    public final static int RETRY_DELAY_MS = 30 * 1000;
    public final static int MAX_RETRIES = 3;

    public Callback listener;
    public ExtMsgDealer dealer;
    /**
     * Keyed by conversation peer. Nothing in this class clears it, so entries gathered in an
     * earlier failed attempt are still reported by later ones.
     */
    public HashMap<String, SIXmppMessage> messageCache = new HashMap<>();
    public String currentPeer = "";

    public MessageSyncTask(Callback listener) {
        this.listener = listener;
        dealer = new ExtMsgDealer();
    }

    @Override
    public void run() {
        SystemClock.sleep(RETRY_DELAY_MS);
        // The bound-phone check is evaluated again before every attempt, so unbinding stops
        // further retries.
        for (int i = 0; i < MAX_RETRIES && AppLifecycleManager.hasBoundPhone(); i++) {
            if (syncOfflineMessages()) {
                MsgManager.getInstance().getMsgStatus();
                break;
            } else {
                SystemClock.sleep(RETRY_DELAY_MS);
            }
        }
    }

    public boolean syncOfflineMessages() {
        NetworkUtils2 netTool = new NetworkUtils2(MyApplication.getApplicationInstance());
        TeamsHubApiClient http = new TeamsHubApiClient(MyApplication.getApplicationInstance());
        // Without a network, no callbacks fire and the attempt counts as failed.
        if (netTool.isNetworkAvailable()) {
            if (null != listener) {
                listener.onSyncStart();
            }
            boolean retFlag = false;
            ApiResult lh = http.downloadLatelyMessages();

            // Only status "0" counts as success. The result is then true even when the data list
            // is null or every message is skipped.
            if (lh != null && lh.getStatus().equals("0")) {
                retFlag = true;
                ArrayList<MessageForTxtFile> msgList = (ArrayList<MessageForTxtFile>) lh.getData();
                if (null != msgList) {
                    for (MessageForTxtFile msg : msgList) {
                        // Messages without a recipient are skipped entirely and never reach the
                        // cache.
                        if (!TextUtils.isEmpty(msg.to)) {
                            // 判断消息是否为扩展
                            if ("900".equals(msg.from)) {
                                // The type=1001 prefix is tested first because the generic prefix
                                // in the next branch also matches those bodies.
                                if (msg.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001")) {
                                    SIXmppMessage p2pMessage = OnconIMMessageFromTxt.createSIXmppFromTxt(msg);
                                    if (null != p2pMessage) {
                                        OnconIMCore.getInstance().syncMsg(p2pMessage, p2pMessage.chatType, p2pMessage.chatType.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal() ? true : false);
                                        cacheLatestMessage(p2pMessage);
                                    }
                                } else if (msg.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||")) {
                                    // Other extension messages are rebuilt as an XMPP stanza, with
                                    // a delay stamp carrying the original time, and handed to the
                                    // dealer. They are not added to messageCache.
                                    Message xmppMessage = new Message();
                                    xmppMessage.setFrom(msg.from);
                                    xmppMessage.setTo(msg.to);
                                    xmppMessage.setBody(msg.body);
                                    xmppMessage.setStanzaId(msg.messageId);
                                    xmppMessage.addExtension(new DelayInformation(new Date(msg.getTime())));
                                    dealer.handleMsgNoFeedback(xmppMessage);
                                }
                            } else if (msg.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=37")) {
                                // 跳过该类型扩展消息
                            } else if (msg.body.trim().startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=43")) {
                                // 跳过该类型扩展消息
                            } else {
                                SIXmppMessage p2pMessage = OnconIMMessageFromTxt.createSIXmppFromTxt(msg);
                                if (null != p2pMessage) {
                                    if (SIXmppMessage.ContentType.TYPE_REPEAL == p2pMessage.contentType) {
                                        // Recall messages are attached to the other party's
                                        // thread: the recipient for sent ones, the sender for
                                        // received ones, and an empty id for any other source
                                        // type.
                                        String threadID = "";
                                        if (p2pMessage.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                                            threadID = p2pMessage.to;
                                        } else if (p2pMessage.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                                            threadID = p2pMessage.from;
                                        }
                                        p2pMessage.repealtime = p2pMessage.time;
                                        p2pMessage = MsgSender.getInstance().handleRepeal4SynMsg(threadID, p2pMessage);
                                        cacheLatestMessage(p2pMessage);
                                    } else {
                                        OnconIMCore.getInstance().syncMsg(p2pMessage, SIXmppThreadInfo.Type.P2P, false);
                                        cacheLatestMessage(p2pMessage);
                                    }
                                }
                            }
                        }
                    }
                    // Reports the whole downloaded list, including skipped messages, once
                    // processing is done.
                    http.reportP2pMsgMark(msgList);
                }
            }
            if (!messageCache.isEmpty()) {
                ImDataManager.getInstance().addMessages(messageCache);
            }
            if (null != listener) {
                listener.onSyncFinished(messageCache);
            } else {
                // 默认情况下更新到 ImManager
                ImManager imManager = ImManager.getInstance();
                if (imManager.syncCallback != null) {
                    imManager.syncCallback.onSyncFinished(messageCache);
                }
            }
            return retFlag;
        }
        return false;
    }

    /**
     * Keys the message by whichever party is not the bound phone number, then keeps only the
     * newest message per key: an equal or later time replaces the cached one. An earlier message
     * replaces it only when it is a recall with the same id, ignoring case. For example, cached id
     * "a" at time 100 is replaced by a recall "A" at time 90. Nothing is cached without an account
     * number, and any exception is logged and dropped.
     */
    public void cacheLatestMessage(SIXmppMessage siXmppMessage) {
        try {
            if (AccountData.getInstance() != null && AccountData.getInstance().getBindphonenumber() != null) {
                if (AccountData.getInstance().getBindphonenumber().equals(siXmppMessage.to)) {
                    currentPeer = siXmppMessage.from;
                } else {
                    currentPeer = siXmppMessage.to;
                }
                if (messageCache != null) {
                    if (messageCache.containsKey(currentPeer)) {
                        SIXmppMessage tempMessage = messageCache.get(currentPeer);
                        if (tempMessage.time <= siXmppMessage.time) {
                            messageCache.put(currentPeer, siXmppMessage);
                        } else if (tempMessage.id.equalsIgnoreCase(siXmppMessage.id) && SIXmppMessage.ContentType.TYPE_REPEAL == siXmppMessage.contentType) {
                            messageCache.put(currentPeer, siXmppMessage);
                        }
                    } else {
                        messageCache.put(currentPeer, siXmppMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
