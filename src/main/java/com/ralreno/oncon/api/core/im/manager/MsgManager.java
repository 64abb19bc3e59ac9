/*
 * Tracks the delivery, read and urge state of IM messages and tells registered listeners when it
 * changes. The receipt handlers (arrivedSuccess, readed) find a message through
 * SIXmppHistoryManager by peer and stanza id, save the new status in IMDataDB, and push the
 * changed messages to the send-message listeners. getMsgStatus polls the server for status updates
 * only when some thread has unread messages. Urge notices and group read lists are fetched on
 * background threads and reported through callbacks. Every notify method is static, reads its
 * listeners from ListenerManager, and keeps one listener's failure from stopping the rest.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppHistoryManager;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReadMessageListener;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.dealer.ExtMsgDealer;
import com.ralreno.oncon.api.core.im.network.NetInterface;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ErrorResponse;
import unnamed.ResponseCallback;

public class MsgManager extends BaseManager {

    /**
     * Lazily created singleton; obj is the lock that guards its first construction.
     */
    public static MsgManager instance = null;
    public static final Object obj = new Object();

    /**
     * Double-checked: the unlocked test skips locking once the instance exists, and the second
     * test inside the lock stops two racing threads from each building one.
     */
    public static MsgManager getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new MsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Handles an arrival receipt: marks the stanza's message as arrived, lets IMDataDB mark other
     * sent messages to the same peer, then notifies listeners once with everything that changed;
     * any exception is logged, not thrown.
     */
    public void arrivedSuccess(String fromJID, Message message) {
        //修改状态,通知界面
        try {
            String username = ConnectionManager.getInstance().getUsername();
            SIXmppHistoryManager historyManager = new SIXmppHistoryManager(mContext, username);
            SIXmppMessage sixMessage = historyManager.getMessageById(fromJID, message.getStanzaId());

            if (sixMessage != null) {
                // A message already marked read keeps that status, so a late arrival receipt
                // cannot move it back to arrived.
                if (sixMessage.status.ordinal() != SIXmppMessage.SendStatus.STATUS_READED.ordinal()) {//已读会变回到达
                    sixMessage.status = SIXmppMessage.SendStatus.STATUS_ARRIVED;
                    IMDataDB.getInstance().updateMessageStatusArrived(fromJID, message.getStanzaId());
                }
            }
            String time = "" + sixMessage.time;
            // The message's time is the cutoff handed to IMDataDB, which returns the other sent
            // messages it updated; when that list is non-empty the receipted message is appended
            // so listeners get one batched call instead of two.
            List<SIXmppMessage> sendMessages = IMDataDB.getInstance().updateSendMsgArrived(fromJID, time);
            if (sendMessages.size() > 0) {
                sendMessages.add(sixMessage);
                notifyStatusChanged(sendMessages);
            } else {
                notifyStatusChanged(sixMessage);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Same flow as arrivedSuccess for read receipts, except the status is set to read with no
     * guard on its current value.
     */
    public void readed(String fromJID, Message message) {

        // 修改状态,通知界面
        try {
            String username = ConnectionManager.getInstance().getUsername();
            SIXmppHistoryManager historyManager = new SIXmppHistoryManager(mContext, username);
            SIXmppMessage sixMessage = historyManager.getMessageById(fromJID, message.getStanzaId());
            if (sixMessage != null) {
                sixMessage.status = SIXmppMessage.SendStatus.STATUS_READED;
                IMDataDB.getInstance().updateMessageStatusReaded(fromJID, message.getStanzaId());
            }

            // IMDataDB returns the sent messages it marked read up to this message's time; a
            // non-empty result goes out together with this message as one list.
            List<SIXmppMessage> sendMessages = IMDataDB.getInstance().updateSendMsgReaded(fromJID, "" + sixMessage.time);
            if (sendMessages.size() > 0) {
                sendMessages.add(sixMessage);
                notifyStatusChanged(sendMessages);
            } else {
                notifyStatusChanged(sixMessage);
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Key in the private "oncon_im" preferences file that holds the last message-status query time
     * as a string.
     */
    private static final String KEY_TIME = "oncon_im_getmsgstatus_qrytime";

    /**
     * Returns the empty string when no time has been stored yet.
     */
    public String getMsgStatusLastQryTime() {
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences("oncon_im",
                Activity.MODE_PRIVATE);
        return mySharedPreferences.getString(KEY_TIME, "");
    }

    public void setMsgStatusLastQryTime(String qrytime) {
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences("oncon_im",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(KEY_TIME, qrytime);
        // commit() writes to storage before returning, so the caller blocks until the write
        // finishes.
        editor.commit();
    }

    public void getMsgStatus() {

        ArrayList<SIXmppThreadInfo> threads = IMDataDB.getInstance().queryAllThreads();
        if (threads == null || threads.size() == 0) {
            return;
        }

        boolean isNewMsg = false;
        int size = 0;
        size = threads.size();
        int newmsgcount = 0;
        // Stops as soon as the running total of unread counts is above zero; with counts 0, 0, 3,
        // 5 the loop ends on the third thread and the fourth is never read.
        for (int i = 0; i < size; i++) {
            SIXmppThreadInfo threadinfo = threads.get(i);
            newmsgcount += threadinfo.newmsgcount;
            if (newmsgcount > 0) {
                isNewMsg = true;
                break;
            }
        }
        if (!isNewMsg) {
            // 没有新消息时不查询消息状态
            return;
        }

        // mNetInterface comes from BaseManager; each returned string is parsed as one ext message
        // and handled in list order.
        ArrayList<String> msgStatus = mNetInterface.get_msg_status();
        if (msgStatus.size() > 0) {
            int len = msgStatus.size();
            for (int i = 0; i < len; i++) {
                ExtMsgDealer.dealExtMsg23(OnconIMMessage.parseExtMsg(msgStatus.get(i)));
            }
        }
    }

    /**
     * Sends an urge notice on a new thread and, for a one-to-one message, records the urge
     * locally. The listener receives the server response whatever its status, and it is called on
     * that background thread.
     */
    public void urgent_notify(final String appid,
                              final String msgId, final String content, final String notificationType, final String fromMobile,
                              final String toMobile, final String entercode, final boolean isgroup,
                              final ResponseCallback listener) {
        new Thread() {
            @Override
            public void run() {
                // isgroup maps to type "2" for a group and "1" for a single chat.
                ErrorResponse e = new NetInterface().urgent_notify(appid, msgId,
                        content, notificationType, fromMobile, toMobile, entercode, isgroup ? "2" : "1");

                // Only a "0" status on a non-group urge changes local state: the message is found
                // by toMobile and msgId, its urge status saved and listeners told.
                if ("0".equals(e.getStatus())) {
                    if (!isgroup) {

                        String username = ConnectionManager.getInstance().getUsername();
                        SIXmppHistoryManager historyManager = new SIXmppHistoryManager(mContext, username);
                        SIXmppMessage sixMessage = historyManager.getMessageById(toMobile, msgId);
                        if (sixMessage != null) {
                            sixMessage.urgestatus = SIXmppMessage.UrgeStatus.URGE;
                            IMDataDB.getInstance().updateMessageUrgeStatus(toMobile, msgId, sixMessage.urgestatus);
                            notifyStatusChanged(sixMessage);
                        }
                    }
                }
                if (listener != null) {
                    listener.onResponse(e);
                }
            }
        }.start();
    }

    /**
     * Fetches a group message's read list on OnconIMCore's background executor, stores the raw
     * response on the message and in IMDataDB, then calls the listener. An empty response leaves
     * the message untouched and skips the listener.
     */
    public void getMessageReadids(final String groupId, final SIXmppMessage message,
                                  final SIXmppReadMessageListener listener) {

        OnconIMCore.getInstance().execBThread(new Thread() {
            @Override
            public void run() {
                String str = new NetInterface().query_groupmsg_state(
                        groupId, message.id);

                if (!TextUtils.isEmpty(str)) {
                    message.read_ids = str;
                    // 查到0时修改状态
                    try {
                        // noread_count becomes the length of noreadlist, and an empty list
                        // switches the status to read. Unparseable JSON is ignored, but the raw
                        // string is still saved and the listener still called.
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.has("noreadlist") && !jsonObject.isNull("noreadlist")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("noreadlist");
                            message.noread_count = "" + jsonArray.length();
                            if (jsonArray.length() == 0)
                                message.status = SIXmppMessage.SendStatus.STATUS_READED;
                        }
                    } catch (Exception e) {
                    }

                    IMDataDB.getInstance().updateMessageReadids(groupId, message.id, str);

                    if (listener != null)
                        listener.readMessage(groupId, message);
                }
            }
        });
    }

    // 将消息写入所属会话，已存在则更新
    public void syncMsg(final SIXmppMessage message, SIXmppThreadInfo.Type threadType, boolean isMyMessage) {
        // The thread id is the peer: the recipient for own or sent messages, the sender for
        // received ones; any other source type leaves jid empty.
        IMDataDB imDataDB = IMDataDB.getInstance();
        String jid = "";
        if (isMyMessage)
            jid = message.to;
        else if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE)
            jid = message.to;
        else if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE)
            jid = message.from;

        // An existing row for this id in the thread is updated with the new fields; otherwise the
        // message is inserted, with jid passed as both of insertMessage's first two arguments.
        SIXmppMessage sixMessage = imDataDB.queryMessageOfThreadById(jid, message.id);
        if (sixMessage == null)
            imDataDB.insertMessage(jid, jid, message, threadType);
        else
            imDataDB.updateMessage(jid, message);
    }

    /**
     * Delivers a received message to every registered receive listener. The list is copied first
     * so that listeners registering or unregistering during a callback do not disturb the loop; a
     * throwing listener is logged and the rest still run.
     */
    public static void notifyReceiveMessage(String threadID, SIXmppMessage message) {

        ArrayList<SIXmppReceiveMessageListener> lsts = ListenerManager.getInstance().getmReceiveMessageListeners();
        if (lsts != null) {
            try {

                ArrayList<SIXmppReceiveMessageListener> _lsts = new ArrayList<SIXmppReceiveMessageListener>();
                _lsts.addAll(lsts);
                for (SIXmppReceiveMessageListener sixMessageListener : _lsts) {
                    try {
                        Log.debug("MsgManager", "notifyReceiveMessage:" + message.id + ";" + sixMessageListener);
                        if (sixMessageListener != null)
                            sixMessageListener.receiveMessage(threadID, message);

                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Same copy-and-isolate pattern as notifyReceiveMessage, passing a batch of messages to
     * viewMessage.
     */
    public static void notifyViewMessage(String from, ArrayList<SIXmppMessage> messages) {
        ArrayList<SIXmppReceiveMessageListener> lsts = ListenerManager.getInstance().getmReceiveMessageListeners();
        if (lsts != null) {
            try {
                ArrayList<SIXmppReceiveMessageListener> _lsts = new ArrayList<SIXmppReceiveMessageListener>();
                _lsts.addAll(lsts);
                for (SIXmppReceiveMessageListener sixMessageListener : _lsts) {
                    try {
                        if (sixMessageListener != null)
                            sixMessageListener.viewMessage(from, messages);
                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Batch form, used when several messages change at once, as after a receipt that also updated
     * other sent messages.
     */
    public static void notifyStatusChanged(List<SIXmppMessage> messages) {
        ArrayList<SIXmppSendMessageListener> lsts = ListenerManager.getInstance().getmSendMessageListeners();
        if (lsts != null) {
            try {
                ArrayList<SIXmppSendMessageListener> _lsts = new ArrayList<SIXmppSendMessageListener>();
                _lsts.addAll(lsts);
                for (SIXmppSendMessageListener sixMessageListener : _lsts) {
                    try {
                        if (sixMessageListener != null)
                            sixMessageListener.statusChanged(messages);
                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Single-message form reports code "0" and an empty description; the three-argument form
     * passes any other code and description.
     */
    public static void notifyStatusChanged(SIXmppMessage message) {
        ArrayList<SIXmppSendMessageListener> lsts = ListenerManager.getInstance().getmSendMessageListeners();
        if (lsts != null) {
            try {
                ArrayList<SIXmppSendMessageListener> _lsts = new ArrayList<SIXmppSendMessageListener>();
                _lsts.addAll(lsts);
                for (SIXmppSendMessageListener sixMessageListener : _lsts) {
                    try {
                        if (sixMessageListener != null)
                            sixMessageListener.statusChanged(message, "0", "");
                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Passes the caller's code and description unchanged to each send listener.
     */
    public static void notifyStatusChanged(SIXmppMessage message, String code, String desc) {
        ArrayList<SIXmppSendMessageListener> lsts = ListenerManager.getInstance().getmSendMessageListeners();
        if (lsts != null) {
            try {
                ArrayList<SIXmppSendMessageListener> _lsts = new ArrayList<SIXmppSendMessageListener>();
                _lsts.addAll(lsts);
                for (SIXmppSendMessageListener sixMessageListener : _lsts) {
                    try {
                        if (sixMessageListener != null)
                            sixMessageListener.statusChanged(message, code, desc);
                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }


}
