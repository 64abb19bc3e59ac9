/*
 * Routes a parsed incoming chat stanza by content type into the base handling path, choosing the
 * conversation id, the display nickname, whether to store the message and whether to mark it as
 * new. Most types are stored and flagged, and notification-like types pass through unstored.
 * Recall messages go to the sender singleton, snap pictures are handled only after their image
 * download finishes, and unlisted types are only acknowledged back. Image paths are resolved
 * against the app base path and rejected if they lead outside it.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;

import unnamed.PathUtils;

public class ChatMsgDealer extends BaseMsgDealer {

    /**
     * Returns basePath+fileName unchanged if its canonical form lies under the canonical base
     * directory, and null otherwise, including when canonicalisation throws. The two are
     * concatenated without a separator, so basePath must end in one: with "/data/app/" and "a.jpg"
     * the candidate "/data/app/a.jpg" passes, while "../x.jpg" canonicalises to "/data/x.jpg" and
     * is rejected.
     */
    private static String resolveInBasePath(String basePath, String fileName) {
        String base = basePath == null ? "" : basePath;
        String candidate = basePath + fileName;
        try {
            String baseDir = new File(base.isEmpty() ? "." : base).getCanonicalPath();
            String target = new File(candidate.isEmpty() ? "." : candidate).getCanonicalPath();
            // Appending the separator keeps a sibling directory such as "/data/app2" from matching
            // the prefix "/data/app".
            if (!target.startsWith(baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return candidate;
    }

	public void handleMessage(final Message xmppMessage, SIXmppMessage message, boolean isGroup, boolean feedback) {
        
	    // When only push messages are dealt with, every type except TYPE_WEBPAGE is acknowledged
	    // and dropped without being stored.
	    if(IMConfig.ONLY_DEAL_PUSH_MSG && message.contentType != SIXmppMessage.ContentType.TYPE_WEBPAGE) {
            sendFeedbackMessage(xmppMessage);
            return;
        }
	    
        String username = ConnectionManager.getInstance().getUsername();
        Context context = OnconIMCore.getInstance().getContext();
        SIXmppThreadInfo.Type type = isGroup ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
        // Only the local part before '@' of each JID is kept.
        String from = xmppMessage.getFrom().toString().split("@")[0];
        String onconId = xmppMessage.getTo().toString().split("@")[0];
        // The conversation id defaults to the recipient and becomes the sender for groups or when
        // someone else sent the message. For example, a message from alice@host to bob@host gives
        // "alice" when logged in as bob and "bob" when logged in as alice.
        if(isGroup || !from.equals(username)) {
            onconId = from;
        }
        
        switch (message.contentType) {
        case TYPE_IMAGE:// 得到图片地址
            // imagePath and thumbnailPath both become null if the file id resolves outside the
            // base path.
            String imageLocalPath = resolveInBasePath(PathUtils.getBasePath(), message.imageFileId);
            message.imagePath = imageLocalPath;
            message.thumbnailPath = imageLocalPath;
            setNewMsgFlag(message);
            handleReceivedMessage(onconId, onconId, message, xmppMessage, true, type, feedback);
            break;
        case TYPE_AUDIO:
            setNewMsgFlag(message);
            handleReceivedMessage(onconId, onconId, message, xmppMessage, true, type, feedback);
            break;
        case TYPE_VIDEO:
            setNewMsgFlag(message);
            handleReceivedMessage(onconId, onconId, message, xmppMessage, true, type, feedback);
            break;
        case TYPE_TALK_PIC:
            setNewMsgFlag(message);
            handleReceivedMessage(onconId, onconId, message, xmppMessage, true, type, feedback);
            break;
        case TYPE_HTML_TEXT_GENERAL:
        case TYPE_LINK_MSG:
        case TYPE_TEAM:
        case TYPE_INVOKE_OFFLINE_WEBAPP:
        case TYPE_LUCKY_PACKET_REFUND:
        case TYPE_GROUP_TASK:
        case TYPE_GROUP_TASK_OTHER:
        case TYPE_TEXT:
        case TYPE_MUSIC:
        case TYPE_LOC:
        case TYPE_PUBLICACCOUNT_NAMECARD:
        case TYPE_FILE:
        case TYPE_IMAGE_TEXT:
        case TYPE_HTML_TEXT:
        case TYPE_HTML_TEXT_2:
        case TYPE_DYN_EXP:
        case TYPE_NEWS:
        case TYPE_FRIENDCIRCLE_NOTI:
        case TYPE_WEBPAGE:
        case TYPE_WEBPAGE2:
        case TYPE_POPUP:
            // 这里直接可以处理得到了
            setNewMsgFlag(message);
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
            break;
        // Stored like the plain types, but without setting the new-message flag.
        case TYPE_APP_MSG: {
            handleReceivedMessage(onconId, TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
            break;
        }
        // Passed through with save false, so it is notified and acknowledged but not written to
        // the database.
        case TYPE_APP_NOTI: {// 应用通知
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, false, type, feedback);
            break;
        }
        case TYPE_LIVE_START_AND_END:
            {
                HashMap<String, String> ext = OnconIMMessage.parseExtMsg(xmppMessage.getBody());
                String subType = ext.get("subType");
                // A non-empty subType other than "1" or "2" is notified unstored; a missing
                // subType, "1" or "2" is stored and flagged.
                if(!TextUtils.isEmpty(subType) && !"1".equals(subType) && !"2".equals(subType)) {
                    handleReceivedMessage(onconId,
                            TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, false, type, feedback);
                }
                else {
                    setNewMsgFlag(message);
                    handleReceivedMessage(onconId,
                            TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
                }
            }
            break;
        case TYPE_LIVE_OP:{// 直播消息
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, false, type, feedback); 
            break;
        }
        case TYPE_LIVE_OP_61: {
            HashMap<String, String> ext = OnconIMMessage.parseExtMsg(xmppMessage.getBody());
            // This branch reads the key "subtype"; only the values "1" and "2" are stored, and
            // anything else is only acknowledged.
            if("1".equals(ext.get("subtype")) || "2".equals(ext.get("subtype"))) {
                setNewMsgFlag(message);
                handleReceivedMessage(onconId,
                        TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
            }
            else {
                sendFeedbackMessage(xmppMessage);
            }
            break;
        }
        case TYPE_LOGOUT:{// 下线广播
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, false, type, feedback);
            break;
        }
        case TYPE_REPEAL:
        {// 消息撤回
            // Recall is delegated entirely, with no notification and no feedback from this class.
            MsgSender.getInstance().handleRepeal(onconId, xmppMessage);
            break;
        }
        case TYPE_50_MIDDLE_TIP:
        case TYPE_50_WINDOW_TOP_RIGHT:
        case TYPE_50_dialogbox:
        case TYPE_150_MIDDLE_TIP:
        case TYPE_150_WINDOW_TOP_RIGHT:
        case TYPE_150_dialogbox:
        case TYPE_176:
        case TYPE_108:
            setNewMsgFlag(message);
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
            break;
        case TYPE_CONF_65:
            setNewMsgFlag(message);
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
           break;
        case TYPE_MESSAGE_RECORD:
            setNewMsgFlag(message);
            handleReceivedMessage(onconId,
                    TextUtils.isEmpty(message.nickname) ? onconId : message.nickname, message, xmppMessage, true, type, feedback);
            break;
        case TYPE_SNAP_PIC:
        {
            // Copied into a final local so the anonymous listener can capture it.
            final String onconid = onconId;
            message.downloadFile(context, SIXmppMessage.DownloadType.TYPE_IMAGE, new SIXmppMessage.OnDownloadFileFinishListener() {
                @Override
                public void onDownloadFinish(SIXmppMessage newMessage, boolean success) {
                    // Runs after the download whether or not it succeeded, and uses the thread id
                    // as the nickname.
                    setNewMsgFlag(newMessage);
                    handleReceivedMessage(onconid, onconid, newMessage, xmppMessage, true, type, feedback);
                }
            });
            break;
        }
        // Unlisted types are only acknowledged, never stored or notified.
        default:
            // 其他的原样发回去
            sendFeedbackMessage(xmppMessage);
            break;
        }
    }
}
