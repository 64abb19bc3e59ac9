/*
 * Turns one record read from a text history file into an SIXmppMessage, or returns null when the
 * record should be skipped. When the body starts with the extended-message prefix, the extension
 * map is parsed once and reused for the later checks. For type "1001" that map also supplies the
 * sender and receiver. The record is skipped when a message with the same id already exists in the
 * receiver's thread, when the extension type is "0", or when no user is logged in. Otherwise the
 * body is parsed, and the direction, chat type, audio path and device are filled in.
 */
package com.ralreno.oncon.api.core.im.core;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.util.TimeUtils;

import java.util.HashMap;

import unnamed.PathUtils;

public class OnconIMMessageFromTxt {
    public static SIXmppMessage createSIXmppFromTxt(MessageForTxtFile hisMsg) {
        IMDataDB imDataDB = IMDataDB.getInstance();
        LuckyPacketMsgDealer luckyPacketMsgDealer = new LuckyPacketMsgDealer();
        // Stays null unless the body has the extended prefix; each later read sits behind the same
        // startsWith check.
        HashMap<String, String> extMsg = null;
        String messageId = hisMsg.messageId;
        String from = hisMsg.from;
        String to = hisMsg.to;
        String body = hisMsg.body;
        if (body.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
            extMsg = OnconIMMessage.parseExtMsg(body);
            if ("1001".equals(extMsg.get("type"))) {
                // 通知消息
                String realTo = luckyPacketMsgDealer.getOnconId(extMsg);
                if (!TextUtils.isEmpty(realTo)) {
                    to = realTo;
                }
                String realFrom = luckyPacketMsgDealer.getSender(extMsg);
                if (!TextUtils.isEmpty(realFrom)) {
                    from = realFrom;
                }
            }
        }
        // The duplicate lookup uses the resolved to, so for type "1001" it can search a different
        // thread than hisMsg.to names.
        SIXmppMessage existMssage = imDataDB.queryMessageOfThreadById(to, messageId);
        if(existMssage!=null){
            return null;
        }
        SIXmppMessage sixMessage = new SIXmppMessage();
        sixMessage.id = messageId;
        sixMessage.from = from;
        sixMessage.to = to;
        sixMessage.time = TimeUtils.getTimeMillis(hisMsg.time);
        // The type "0" check comes after the duplicate lookup, so a skipped type "0" record still
        // costs one database query.
        if (body.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
            String tpye = extMsg.get("type");
            if ("0".equals(tpye)) {
                return null;
            }
        }
        OnconIMMessage.parseMsgBody(sixMessage, body);
        // Direction is first decided from hisMsg.from, the raw record sender, not the from that
        // may have been replaced above. If that sender is not the logged-in user, a TYPE_SYSTEM
        // content type parsed from the body marks the message as a system message.
        if (!TextUtils.isEmpty(ConnectionManager.getInstance().getUsername())) {
            if (hisMsg.from.equals(ConnectionManager.getInstance().getUsername())) {
                sixMessage.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
                sixMessage.status = SIXmppMessage.SendStatus.STATUS_NULL;
            } else {
                if (sixMessage.contentType == SIXmppMessage.ContentType.TYPE_SYSTEM) {
                    sixMessage.sourceType = SIXmppMessage.SourceType.SYSTEM_MESSAGE;
                } else {
                    sixMessage.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
                }
            }
            if (body.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
                String tpye = extMsg.get("type");
                if ("1001".equals(tpye)) {
                    // Any value other than "1", including a missing key, gives P2P.
                    if ("1".equals(extMsg.get("ntfy_recv_type"))) {
                        sixMessage.chatType = SIXmppThreadInfo.Type.GROUP;
                    } else {
                        sixMessage.chatType = SIXmppThreadInfo.Type.P2P;
                    }

                    // For type "1001" the direction is decided again, this time from
                    // sixMessage.from rather than hisMsg.from. This overrides the result above,
                    // including a system source type.
                    if (ConnectionManager.getInstance().getUsername().equals(sixMessage.from)) {
                        sixMessage.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
                        sixMessage.status = SIXmppMessage.SendStatus.STATUS_NULL;
                    } else {
                        sixMessage.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
                    }
                }
            }
            if (!TextUtils.isEmpty(sixMessage.audioFileId)) {
                // The local audio path is the storage directory from PathUtils.getAudioDir() with the
                // file id appended.
                sixMessage.audioPath = PathUtils.getAudioDir() + sixMessage.audioFileId;
            }
            sixMessage.device = SIXmppMessage.Device.DEVICE_UNKNOWN;
            return sixMessage;
        }
        return null;
    }
}
