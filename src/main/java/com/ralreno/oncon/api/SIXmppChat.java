package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.MsgSender;

/**
 * 会话: every send goes to this chat's jid; a plain chat is P2P, a group chat (SIXmppGroupChat)
 * sends as GROUP.
 */
public class SIXmppChat {
    /**
     * Person this chat sends to.
     */
    public String jid;

    public SIXmppChat(String jid) {
        this.jid = jid;
    }

    private SIXmppThreadInfo.Type type() {
        return this instanceof SIXmppGroupChat ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
    }

    /**
     * 转发消息
     */
    public SIXmppMessage forwardMessage(String msgContent, String to, SIXmppMessage.ContentType type) {
        return MsgSender.getInstance().forwardMessage(msgContent, to, type(), type);
    }

    public SIXmppMessage sendTextMessage(String body) {
        return MsgSender.getInstance().sendTextMessage(jid, body, type(), true);
    }

    /**
     * 发送文本消息，不保存到数据库
     */
    public SIXmppMessage sendTextMessageNoDB(String body) {
        return MsgSender.getInstance().sendTextMessage(jid, body, type(), false);
    }

    public SIXmppMessage sendImageMessage(String path, boolean original) {
        return MsgSender.getInstance().sendImageMessage(jid, path, original, type());
    }

    public SIXmppMessage sendVideoMessage(String imagePath, String videoPath) {
        return MsgSender.getInstance().sendVideoMessage(jid, imagePath, videoPath, type());
    }

    public SIXmppMessage sendFileMessage(String path) {
        return MsgSender.getInstance().sendFileMessage(jid, path, type());
    }

    public SIXmppMessage sendDynExpMessage(String emoId, String text) {
        return MsgSender.getInstance().sendDynExpMessage(jid, emoId, type(), text);
    }

    public SIXmppMessage sendImageTextMessage(String title, String desc, String picurl, String url, String articleid, String extern) {
        return MsgSender.getInstance().sendImageTextMessage(jid, title, desc, picurl, url, articleid, extern, type());
    }

    public SIXmppMessage sendLinkMessage(SIXmppMessage.LinkMsgType type, String title, String content, String picurl, String url, String smallapppkgname, String description, String smallappclass) {
        return MsgSender.getInstance().sendLinkMessage(jid, type, title, content, picurl, url, smallapppkgname, description, smallappclass, type());
    }

    public SIXmppMessage sendLocMessage(String longitude, String latitude, String joinPwd, String addr, String desc, String extern) {
        return MsgSender.getInstance().sendLocMessage(jid, longitude, latitude, joinPwd, addr, desc, extern, type());
    }

    public SIXmppMessage sendMessageRecordMsg(String path, String biz, String imgpath) {
        return MsgSender.getInstance().sendMessageRecordMsg(jid, path, biz, imgpath, type());
    }

    public SIXmppMessage sendPublicAccountNameCardMessage(String accountId, String accountName) {
        return MsgSender.getInstance().sendPublicAccountNameCardMessage(jid, accountId, accountName, type());
    }

    public SIXmppMessage sendConfShare65Msg(String confpassword, String conftheme, String info, String time, String creator) {
        return MsgSender.getInstance().sendConfShare65Msg(jid, confpassword, conftheme, info, time, creator, type());
    }

    public void sendReadMessage(String msgId) {
        MsgSender.getInstance().sendReadMessage(jid, msgId, this instanceof SIXmppGroupChat);
    }
}
