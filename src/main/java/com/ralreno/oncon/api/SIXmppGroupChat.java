package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.util.ArrayList;

/**
 * 会话
 */
public class SIXmppGroupChat extends SIXmppChat {
    /**
     * Group id this chat sends to; every send method passes it along with the GROUP thread type.
     */
    public String groupId;

    public SIXmppGroupChat(String groupId) {
        super(groupId);
        this.groupId = groupId;
    }

    /**
     * 转发消息
     * @param msgId
     * @param to
     * @param type
     * @return
     */
    public SIXmppMessage forwardMessage(String msgId, String to, SIXmppMessage.ContentType type) {
        // The target of the forward is the to argument, not this chat's groupId; the group thread
        // type is fixed here.
        return MsgSender.getInstance().forwardMessage(msgId, to, SIXmppThreadInfo.Type.GROUP, type);
    }
    /**
     * 发送音频消息
     * @param path
     * @return
     */
    public SIXmppMessage sendAudioMessage(String path) {
        return MsgSender.getInstance().sendAudioMessage(groupId, path, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送会议共享消息
     * @param confId
     * @param topic
     * @param startTime
     * @param chair
     * @param joinPwd
     * @return
     */
    public SIXmppMessage sendConfShare65Msg(String confId, String topic, String startTime, String chair, String joinPwd) {
        return MsgSender.getInstance().sendConfShare65Msg(groupId, confId, topic, startTime, chair, joinPwd, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送动态表情消息
     * @param emoId
     * @param text
     * @return
     */
    public SIXmppMessage sendDynExpMessage(String emoId, String text) {
        return MsgSender.getInstance().sendDynExpMessage(groupId, emoId, SIXmppThreadInfo.Type.GROUP, text);
    }
    /**
     * 发送文件消息
     * @param path
     * @return
     */
    public SIXmppMessage sendFileMessage(String path) {
        return MsgSender.getInstance().sendFileMessage(groupId, path, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送图片消息
     * @param path
     * @param original
     * @return
     */
    public SIXmppMessage sendImageMessage(String path, boolean original) {
        return MsgSender.getInstance().sendImageMessage(groupId, path, original, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送图文消息
     * @param title
     * @param desc
     * @param picurl
     * @param url
     * @param articleid
     * @param extern
     * @return
     */
    public SIXmppMessage sendImageTextMessage(String title, String desc, String picurl, String url, String articleid, String extern) {
        return MsgSender.getInstance().sendImageTextMessage(groupId, title, desc, picurl, url, articleid, extern, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送链接消息（个性化链接）
     * @param type
     * @param title
     * @param content
     * @param picurl
     * @param url
     * @param smallapppkgname
     * @param description
     * @param smallappclass
     * @return
     */
    public SIXmppMessage sendLinktMessage(SIXmppMessage.LinkMsgType type, String title, String content, String picurl, String url, String smallapppkgname, String description, String smallappclass) {
        return MsgSender.getInstance().sendLinkMessage(groupId, type, title, content, picurl, url, smallapppkgname, description, smallappclass, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送直播分享消息
     * @param roomId
     * @return
     */
    public SIXmppMessage sendLiveShareMessage(String roomId) {
        // The trailing true is passed unchanged to MsgSender; its meaning is set there.
        return MsgSender.getInstance().sendLiveShareMessage(groupId, roomId, SIXmppThreadInfo.Type.GROUP, true);
    }
    /**
     * 发送地理位置消息
     * @param longitude
     * @param latitude
     * @param joinPwd
     * @param addr
     * @param desc
     * @param extern
     * @return
     */
    public SIXmppMessage sendLocMessage(String longitude, String latitude, String joinPwd, String addr, String desc, String extern) {
        return MsgSender.getInstance().sendLocMessage(groupId, longitude, latitude, joinPwd, addr, desc, extern, SIXmppThreadInfo.Type.GROUP);
    }


    /**
     * 发送消息
     * @param msg
     */
    public SIXmppMessage sendMessage(SIXmppMessage msg, boolean addToStore) {
        // Forces the group thread type on the caller's message object before sending, overwriting
        // any chatType it carried.
        msg.chatType = SIXmppThreadInfo.Type.GROUP;
        return MsgSender.getInstance().sendMessage(msg, addToStore, true, false);
    }


    /**
     * 发送聊天记录消息
     * @return
     */
    public SIXmppMessage sendMessageRecordMsg(String path, String biz, String imgpath) {
        return MsgSender.getInstance().sendMessageRecordMsg(groupId, path, biz, imgpath, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送音乐消息
     * @param title
     * @param desc
     * @param musicurl
     * @param hqmusicurl
     * @param picurl
     * @param extern
     * @return
     */
    public SIXmppMessage sendMusicMessage(String title, String desc, String musicurl, String hqmusicurl, String picurl, String extern) {
        return MsgSender.getInstance().sendMusicMessage(groupId, title, desc, musicurl, hqmusicurl, picurl, extern, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送公众号名片分享
     * @param accountId
     * @param accountName
     * @return
     */
    public SIXmppMessage sendPublicAccountNameCardMessage(String accountId, String accountName) {
        return MsgSender.getInstance().sendPublicAccountNameCardMessage(groupId, accountId, accountName, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送读取回执
     * @param msgId
     */
    public void sendReadMessage(String msgId) {
        // Read receipts take no thread type argument here, unlike the other send calls.
        MsgSender.getInstance().sendReadMessage(groupId, msgId, true);
    }
    /**
     * 发送阅后即焚图片消息
     * @param path
     * @param count
     * @return
     */
    public SIXmppMessage sendSnapPicMessage(String path, int count) {
        return MsgSender.getInstance().sendSnapPicMessage(groupId, path, count, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送无痕迹阅后即焚图片消息
     * @param path
     * @param extern
     * @return
     */
    public SIXmppMessage sendTalkPicMessage(String path, String extern) {
        return MsgSender.getInstance().sendTalkPicMessage(groupId, path, extern, SIXmppThreadInfo.Type.GROUP);
    }
    /**
     * 发送文本消息
     * @param body
     * @param atList 群内@某人的jid
     * @return
     */
    public SIXmppMessage sendTextMessage(String body, ArrayList<String> atList) {
        // atList holds the jids to mention within the group.
        return MsgSender.getInstance().sendTextMessage(groupId, body, atList, SIXmppThreadInfo.Type.GROUP, true);
    }
    /**
     * 发送视频消息
     * @param path
     * @param videoSize
     * @return
     */
    public SIXmppMessage sendVideoMessage(String path, String videoSize) {
        return MsgSender.getInstance().sendVideoMessage(groupId, path, videoSize, SIXmppThreadInfo.Type.GROUP);
    }

}
