/*
 * Turns Smack XMPP Message stanzas into SIXmppMessage objects and builds outgoing SIXmppMessage
 * body strings. Incoming stanzas go through createSIXmppMessageBySmackMessage. It reduces the
 * addresses to plain ids, reads the device, at-list, delay time and active/arrived extensions, and
 * then gives the body text to parseMsgBody, which picks a ContentType and fills the media fields.
 * A third-party push JSON joins the same path by being rebuilt into a synthetic stanza first. For
 * outgoing messages, genMsgBody picks a per-type builder that writes a header plus "|||key=value"
 * pairs into textContent, and parseExtMsg can split those pairs back into a map. APPLANG is static
 * mutable state that the audio builder reads.
 */
package com.ralreno.oncon.api.core.im.core;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.packet.ActivePacket;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;
import com.ralreno.oncon.api.core.im.packet.PushPacket;
import com.ralreno.oncon.api.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONObject;

import unnamed.NoOpByteTransform;
import unnamed.DateParser;
import unnamed.StringCodec;

public class OnconIMMessage {
    /**
     * Written into the "lang=" field of every audio body built by getAudioMsgBody. Until something
     * assigns it, audio bodies carry "lang=" with no value, which parseExtMsg reads back as an
     * empty string.
     */
    public static String APPLANG = "";

    /**
     * Passes isGroupchat as false. The sender is therefore always cut at "@" and chatType is P2P,
     * even for a groupchat stanza.
     */
    public static SIXmppMessage createSIXmppMessageBySmackMessage(Message message, SourceType type) {
        return createSIXmppMessageBySmackMessage(message, type, false);
    }

    /**
     * Expects a JSON with an "extra" object holding "onconParams". That value is Base64-encoded,
     * and its decoded text is a second JSON describing the message. Returns null for empty input,
     * for a missing extra/onconParams, or when anything throws before the message is built. If the
     * delay parse throws after the message is built, the partly filled message is still returned.
     */
    @SuppressLint("SimpleDateFormat")
    public static SIXmppMessage createMsgByThridPush(String message) {
        if (TextUtils.isEmpty(message)) return null;
        SIXmppMessage msg = null;

        try {
            JSONObject jo = new JSONObject(message);
            if (jo.has("extra")) {
                JSONObject extraJo = jo.getJSONObject("extra");
                if (extraJo.has("onconParams")) {
                    // The NO_WRAP Base64 decode runs first, and StringCodec.decode then turns the
                    // resulting bytes into the inner JSON text.
                    String json = StringCodec.decode(
                            Base64.decode(extraJo.getString("onconParams"), Base64.NO_WRAP));
                    JSONObject paramsJo = new JSONObject(json);
                    Message mm = new Message();
                    // getString throws JSONException when a key is missing, so msgFrom, msgTo,
                    // msgId, msgContent, msgType and delay must all be present or the whole push
                    // is dropped into the catch.
                    String from = paramsJo.getString("msgFrom");
                    String to = paramsJo.getString("msgTo");
                    String id = paramsJo.getString("msgId");
                    mm.setFrom(from);
                    // An empty msgTo falls back to the sender, so the later split of the recipient
                    // address still has something to work on.
                    mm.setTo(!TextUtils.isEmpty(to) ? to : from);
                    // A stanza id is always set, generating a random UUID when msgId is empty.
                    mm.setStanzaId(TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
                    mm.setBody(paramsJo.getString("msgContent"));
                    mm.setType(
                            paramsJo.getString("msgType").equalsIgnoreCase("groupchat") ? Message.Type.groupchat : Message.Type.chat);
                    // For a groupchat push, msgFrom must contain "/". Otherwise the called method
                    // returns null, the msg.time assignment below throws NullPointerException, and
                    // the catch makes this method return null.
                    msg = createSIXmppMessageBySmackMessage(mm,
                            SIXmppMessage.SourceType.RECEIVE_MESSAGE, paramsJo.getString("msgType").equalsIgnoreCase("groupchat"));

                    String delay = paramsJo.getString("delay");
                    // Any delay containing "T" in either case is handed to DateParser.parseIso.
                    // Every other value must match "yyyy-MM-dd HH:mm:ss" and is read in the
                    // device's default time zone.
                    if (delay.toUpperCase().contains("T")) {
                        msg.time = DateParser.parseIso(delay).getTime();
                    } else {
                        msg.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(delay).getTime();
                    }
                    // Replaces the textContent that parseMsgBody derived from msgContent with the
                    // whole raw push JSON. contentType still reflects msgContent.
                    msg.textContent = message;
                }
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return msg;
    }

    /**
     * The order matters: addresses are reduced to ids first, then the extensions are read, then
     * the body is parsed, and sourceType is set last. A group message received without a "/"
     * resource in its sender yields null instead of a message.
     */
    public static SIXmppMessage createSIXmppMessageBySmackMessage(Message message,
                                                                  SourceType sourceType,
                                                                  boolean isGroupchat) {
        SIXmppMessage msg = new SIXmppMessage();
        msg.chatType = isGroupchat ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
        msg.id = message.getStanzaId();
        String from = message.getFrom().toString();
        String to = message.getTo().toString();
        // Received group messages carry the member in the resource part. For example,
        // "room@conf/12345_mobile" splits at "/" into "12345_mobile" and then at "_" into "12345".
        if (isGroupchat && sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            String[] fromGroup = from.split("/");
            if (fromGroup.length > 1) {
                from = from.split("/")[1];
                if (from.indexOf("_") > -1) {
                    from = from.split("_")[0];
                }
            } else {
                return null;
            }
        } else {
            // Every other case keeps only the part before "@", so "u1@host/res" becomes "u1".
            from = from.split("@")[0];
        }
        msg.from = from;
        // For received group messages, the recipient must also contain "/". The id is taken from
        // the segment right after the first "/".
        if (isGroupchat && sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            msg.to = to.split("/")[1];
        } else {
            msg.to = to.split("@")[0];
        }
        // Device and at-list are delegated to the packet classes, which read them from the
        // stanza's extensions.
        msg.device = DevicePacket.getDeviceIdByMessage(message);
        msg.atList = AtPacket.getAtIdByMessage(message);
        // Stays 0 when the stanza has no delay extension of either kind.
        msg.time = getMessageSendTime(message);
        msg.onconActive = getOnconActive(message);
        msg.onconArrived = getOnconArrived(message);
        // parseMsgBody sets contentType, textContent and any media ids from the body, so it has to
        // run on the already Base64-decoded text returned by getMsgBody.
        parseMsgBody(msg, new String(getMsgBody(message)));
        msg.sourceType = sourceType;

        return msg;
    }

    /**
     * Recognises the "JSON[[...]]" wrapper that de000MsgBody unwraps. A null input returns false.
     */
    public static boolean is000Msg(String str) {
        return str != null && str.startsWith("JSON[[") && str.endsWith("]]");
    }

    /**
     * Dispatches on contentType to the matching body builder. Each builder returns false when one
     * of its required ids is empty and leaves textContent untouched in that case. Types with no
     * builder, such as plain text, keep their textContent and return true.
     */
    public static boolean genMsgBody(SIXmppMessage mSIXmppMessage) {
        switch(mSIXmppMessage.contentType) {
            case TYPE_TALK_PIC:
                return getTalkPicMsgBody(mSIXmppMessage);
            case TYPE_SNAP_PIC:
                return getSnapPicMsgBody(mSIXmppMessage);
            case TYPE_FILE:
                return getFileMsgBody(mSIXmppMessage);
            case TYPE_IMAGE:
                return getImageMsgBody(mSIXmppMessage);
            case TYPE_AUDIO:
                return getAudioMsgBody(mSIXmppMessage);
            case TYPE_VIDEO:
                return getVideoMsgBody(mSIXmppMessage);
            case TYPE_LOC:
                return getLocMsgBody(mSIXmppMessage);
            default:
                return true;
        }
    }

    public static boolean getSnapPicMsgBody(SIXmppMessage mSIXmppMessage) {
        // Only imageFileId is required. snapTime is appended as it stands, so an unset value is
        // written as "time=0".
        if (TextUtils.isEmpty(mSIXmppMessage.imageFileId)) {
            return false;
        } else {
            // Produces for example
            // "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=5|||i_url=ID|||time=10", which
            // parseMsgBody reads back as TYPE_SNAP_PIC.
            StringBuffer buffer = new StringBuffer();
            buffer.append("m1_extend_msg@@@ralreno-oncon@@@v1.0").append("|||type=5");
            buffer.append("|||i_url=" + mSIXmppMessage.imageFileId);
            buffer.append("|||time=" + mSIXmppMessage.snapTime);
            mSIXmppMessage.textContent = buffer.toString();
        }
        return true;
    }

    /**
     * Needs all three ids: the full image, the thumbnail and the audio clip.
     */
    public static boolean getTalkPicMsgBody(SIXmppMessage mSIXmppMessage) {
        if (TextUtils.isEmpty(mSIXmppMessage.imageFileId)
                || TextUtils.isEmpty(mSIXmppMessage.thumbnailFileId)
                || TextUtils.isEmpty(mSIXmppMessage.audioFileId)) {
            return false;
        } else {
            StringBuffer buffer = new StringBuffer();
            // The trailing "|||" here followed by "|||b_url" leaves an empty segment, which
            // parseExtMsg drops because it has no "=". parseMsgBody reads b_url back into
            // imageFileId, m_url into thumbnailFileId and v_url into audioFileId.
            buffer.append("m1_extend_msg@@@ralreno-oncon@@@v1.0").append("|||type=4|||");
            buffer.append("|||b_url=" + mSIXmppMessage.imageFileId);
            buffer.append("|||m_url=" + mSIXmppMessage.thumbnailFileId);
            buffer.append("|||v_url=" + mSIXmppMessage.audioFileId);
            mSIXmppMessage.textContent = buffer.toString();
        }
        return true;
    }

    /**
     * Requires the video id, thumbnail id and name. The size is not checked and is written as the
     * number it holds, 0 included.
     */
    public static boolean getVideoMsgBody(SIXmppMessage mSIXmppMessage) {
        if (TextUtils.isEmpty(mSIXmppMessage.videoFileId)
                || TextUtils.isEmpty(mSIXmppMessage.thumbnailFileId)
                || TextUtils.isEmpty(mSIXmppMessage.videoName)) {
            return false;
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("m1_file_msg@@@ralreno-oncon@@@v1.0");
            buffer.append("|||fileid=" + mSIXmppMessage.videoFileId);
            buffer.append("|||smallfileid=" + mSIXmppMessage.thumbnailFileId);
            buffer.append("|||filename=" + mSIXmppMessage.videoName);
            buffer.append("|||filesize=" + mSIXmppMessage.videoFileSize);
            // parseMsgBody keys on filetype=video to route fileid, filename and filesize into the
            // video fields.
            buffer.append("|||filetype=video");
            mSIXmppMessage.textContent = buffer.toString();
        }
        return true;
    }

    /**
     * Requires the audio id and name. No thumbnail is sent, and filetype=call is what parseMsgBody
     * maps back to TYPE_AUDIO.
     */
    public static boolean getAudioMsgBody(SIXmppMessage mSIXmppMessage) {
        if (TextUtils.isEmpty(mSIXmppMessage.audioFileId)
                || TextUtils.isEmpty(mSIXmppMessage.audioName)) {
            return false;
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("m1_file_msg@@@ralreno-oncon@@@v1.0");
            buffer.append("|||fileid=" + mSIXmppMessage.audioFileId);
            buffer.append("|||filename=" + mSIXmppMessage.audioName);
            buffer.append("|||filesize=" + mSIXmppMessage.audioFileSize);
            buffer.append("|||filetype=call");
            // APPLANG is read at build time, so changing it only affects bodies built afterwards.
            buffer.append("|||lang=" + APPLANG);
            mSIXmppMessage.textContent = buffer.toString();
        }
        return true;
    }

    /**
     * A generic file reuses the image fields for its id, name and size. parseMsgBody's TYPE_FILE
     * case reads url, name and size back into these same fields.
     */
    public static boolean getFileMsgBody(SIXmppMessage mSIXmppMessage) {
        if (TextUtils.isEmpty(mSIXmppMessage.imageFileId)
                || TextUtils.isEmpty(mSIXmppMessage.imageName)) {
            return false;
        } else {
            StringBuffer buffer = new StringBuffer();
            // Unlike image, audio and video, a file goes out as an extend message with type=8,
            // which parseContentType maps to TYPE_FILE.
            buffer.append("m1_extend_msg@@@ralreno-oncon@@@v1.0").append("|||type=8");
            buffer.append("|||url=" + mSIXmppMessage.imageFileId);
            buffer.append("|||name=" + mSIXmppMessage.imageName);
            buffer.append("|||size=" + mSIXmppMessage.imageFileSize);
            mSIXmppMessage.textContent = buffer.toString();
        }
        return true;
    }

    /**
     * A location with no imagePath has no snapshot and is sent unchanged. When an imagePath is
     * set, both the uploaded id and the existing textContent are required. The id is then appended
     * to the location body that is already in textContent rather than building a new body.
     */
    public static boolean getLocMsgBody(SIXmppMessage mSIXmppMessage) {
        if (TextUtils.isEmpty(mSIXmppMessage.imagePath)) {
            return true;
        } else if (TextUtils.isEmpty(mSIXmppMessage.imageFileId)
                || TextUtils.isEmpty(mSIXmppMessage.textContent)) {
            return false;
        } else {
            // Makes repeated calls idempotent. A body that already has "|||url=" is returned as
            // true without a second url being appended.
            if (mSIXmppMessage.textContent.indexOf("|||url=") > -1) {
                return true;
            }
            mSIXmppMessage.textContent += "|||url=" + mSIXmppMessage.imageFileId;
        }
        return true;
    }

    /**
     * Requires the image id, thumbnail id and name, and is marked with filetype=pic so it parses
     * back as TYPE_IMAGE.
     */
    public static boolean getImageMsgBody(SIXmppMessage mSIXmppMessage) {
        if (TextUtils.isEmpty(mSIXmppMessage.imageFileId)
                || TextUtils.isEmpty(mSIXmppMessage.thumbnailFileId)
                || TextUtils.isEmpty(mSIXmppMessage.imageName)) {
            return false;
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("m1_file_msg@@@ralreno-oncon@@@v1.0");
            buffer.append("|||fileid=" + mSIXmppMessage.imageFileId);
            buffer.append("|||smallfileid=" + mSIXmppMessage.thumbnailFileId);
            buffer.append("|||filename=" + mSIXmppMessage.imageName);
            buffer.append("|||filesize=" + mSIXmppMessage.imageFileSize);
            buffer.append("|||filetype=pic");
            mSIXmppMessage.textContent = buffer.toString();
        }
        return true;
    }

    /**
     * Checks the body formats in a fixed order: the JSON[[...]] wrapper, m1_file_msg, either
     * m1_extend_msg header, m1_chatroom_msg, a brace-delimited JSON, and finally plain text. The
     * first format that matches decides contentType and which fields are filled.
     */
    public static void parseMsgBody(SIXmppMessage mSIXmppMessage, String msgBody) {
        if (is000Msg(msgBody)) {// 如果包含000消息
            // UNKNOWN is set before decoding, so a decode failure or an unrecognised type leaves
            // the message as UNKNOWN with the raw wrapped body in textContent.
            mSIXmppMessage.contentType = ContentType.TYPE_UNKNOWN;
            mSIXmppMessage.textContent = msgBody;
            try {
                mSIXmppMessage.deTextContent = de000MsgBody(msgBody);

                // The decoded text must be JSON with a "type" key. Otherwise getString throws, the
                // throwable is logged, and the UNKNOWN type stays.
                JSONObject jo = new JSONObject(mSIXmppMessage.deTextContent);
                String type = jo.getString("type");
                // A missing position becomes "". For type 150 this maps to TYPE_150_dialogbox, the
                // same result as an explicit "dialogbox".
                String position = jo.has("position") ? jo.getString("position") : "";
                if (TextUtils.equals("175", type)) {
                    mSIXmppMessage.contentType = ContentType.TYPE_175;
                } else if (TextUtils.equals("150", type)) {
                    if ("dialogbox-middle-tip".equalsIgnoreCase(position)) {// 中间
                        mSIXmppMessage.contentType = ContentType.TYPE_150_MIDDLE_TIP;
                    } else if ("window-top-right".equalsIgnoreCase(position)) {//屏幕右上角
                        mSIXmppMessage.contentType = ContentType.TYPE_150_WINDOW_TOP_RIGHT;
                    } else if ("dialogbox".equalsIgnoreCase(position) || "".equalsIgnoreCase(position)) {//默认正常消息体
                        mSIXmppMessage.contentType = ContentType.TYPE_150_dialogbox;
                    } else {
                        mSIXmppMessage.contentType = ContentType.TYPE_UNKNOWN;
                    }
                } else if (TextUtils.equals("176", type)) {
                    mSIXmppMessage.contentType = ContentType.TYPE_176;
                } else if (TextUtils.equals("108", type)) {
                    mSIXmppMessage.contentType = ContentType.TYPE_108;
                    // Type 108 stores its file details in the image fields, using "" and 0 when
                    // name, url or size are absent.
                    mSIXmppMessage.imageName = jo.has("name") ? jo.getString("name") : "";
                    mSIXmppMessage.imageFileId = jo.has("url") ? jo.getString("url") : "";
                    mSIXmppMessage.imageFileSize = jo.has("size") ? jo.getLong("size") : 0;
                }
            } catch (Throwable ex) {
                Log.e(ex);
            }

        } else if (msgBody.startsWith("m1_file_msg@@@ralreno-oncon@@@v1.0")) {
            // The map is walked twice because HashMap iteration order is unspecified. The first
            // pass sets contentType from filetype so the second pass knows whether fileid,
            // filename and filesize belong to the image, audio or video fields. smallfileid always
            // goes to thumbnailFileId.
            mSIXmppMessage.textContent = msgBody;

            HashMap<String, String> hashmap = parseExtMsg(msgBody);
            Set<Entry<String, String>> set = hashmap.entrySet();
            for (Entry<String, String> entry : set) {
                String key = entry.getKey();
                if (key.equals("filetype")) {
                    String type = entry.getValue();
                    if (type.equals("pic")) {
                        mSIXmppMessage.contentType = ContentType.TYPE_IMAGE;
                    } else if (type.equals("call")) {
                        mSIXmppMessage.contentType = ContentType.TYPE_AUDIO;
                    } else if (type.equals("video")) {
                        mSIXmppMessage.contentType = ContentType.TYPE_VIDEO;
                    }
                }
            }
            // fileid, filename and filesize are stored only when contentType is image, audio or
            // video. Any other filetype leaves them unassigned.
            for (Entry<String, String> entry : set) {
                String key = entry.getKey();
                if (key.equals("fileid")) {
                    switch (mSIXmppMessage.contentType) {
                        case TYPE_IMAGE:
                            mSIXmppMessage.imageFileId = entry.getValue();
                            break;
                        case TYPE_AUDIO:
                            mSIXmppMessage.audioFileId = entry.getValue();
                            break;
                        case TYPE_VIDEO:
                            mSIXmppMessage.videoFileId = entry.getValue();
                            break ;
                    }
                }
                if (key.equals("filename")) {
                    switch (mSIXmppMessage.contentType) {
                        case TYPE_IMAGE:
                            mSIXmppMessage.imageName = entry.getValue();
                            break;
                        case TYPE_AUDIO:
                            mSIXmppMessage.audioName = entry.getValue();
                            break;
                        case TYPE_VIDEO:
                            mSIXmppMessage.videoName = entry.getValue();
                            break ;
                    }
                }
                if (key.equals("smallfileid")) {
                    mSIXmppMessage.thumbnailFileId = entry.getValue();
                }
                if (key.equals("filesize")) {
                    try {
                        // A filesize value containing "Sorry" is skipped. Any other non-numeric
                        // value throws NumberFormatException, which is logged, and the size field
                        // is left unchanged.
                        if (!entry.getValue().contains("Sorry")) {
                            switch (mSIXmppMessage.contentType) {
                                case TYPE_IMAGE:
                                    mSIXmppMessage.imageFileSize = Long.parseLong(entry.getValue());
                                    break;
                                case TYPE_AUDIO:
                                    mSIXmppMessage.audioFileSize = Long.parseLong(entry.getValue());
                                    break;
                                case TYPE_VIDEO:
                                    mSIXmppMessage.videoFileSize = Long.parseLong(entry.getValue());
                                    break ;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(Constants.LOG_TAG, e.getMessage(), e);
                    }
                }
            }
        } else if (msgBody.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")
                || msgBody.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0")) {// 扩展消息体:语音贴图、户外截图等
            // parseContentType assigns both contentType and textContent from the "type" key. The
            // switch below then pulls the type-specific fields out of the same map.
            HashMap<String, String> hashmap = parseExtMsg(msgBody);

            parseContentType(mSIXmppMessage, msgBody, hashmap);

            switch (mSIXmppMessage.contentType) {
                case TYPE_NEWS:
                    mSIXmppMessage.nickname = hashmap.get("name");
                    break;
                case TYPE_TALK_PIC:// 语音贴图
                    // i_url is assigned first and b_url after it, so imageFileId ends up holding
                    // the b_url value (null when that key is absent).
                    mSIXmppMessage.imageFileId = hashmap.get("i_url");
                    mSIXmppMessage.thumbnailFileId = hashmap.get("m_url");
                    mSIXmppMessage.imageFileId = hashmap.get("b_url");
                    mSIXmppMessage.audioFileId = hashmap.get("v_url");
                    break;
                case TYPE_SNAP_PIC:// 户外截图
                    mSIXmppMessage.imageFileId = hashmap.get("i_url");
                    try {
                        // A missing or non-numeric time makes parseInt throw. The exception is
                        // swallowed and snapTime keeps its previous value.
                        mSIXmppMessage.snapTime = Integer.parseInt(hashmap.get("time"));
                    } catch (Exception e) {
                    }
                    break;
                case TYPE_FILE:
                    mSIXmppMessage.imageName = hashmap.get("name");
                    mSIXmppMessage.imageFileId = hashmap.get("url");
                    try {
                        // As with snapTime, a missing or unparsable size leaves imageFileSize
                        // unchanged.
                        mSIXmppMessage.imageFileSize = Long.parseLong(hashmap.get("size"));
                    } catch (Exception e) {
                    }
                    break;
                case TYPE_LUCKY_PACKET_REFUND://红包退款
                    mSIXmppMessage.nickname = hashmap.get("pubaccname");
                    break;
            }

        } else if (msgBody.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
            // Chatroom bodies are kept whole as a system message, and their fields are not split
            // out.
            mSIXmppMessage.contentType = ContentType.TYPE_SYSTEM;
            mSIXmppMessage.textContent = msgBody;
        } else if (msgBody.startsWith("{") && msgBody.endsWith("}")) {
            try {
                // A JSON body having both "alert" and "extra" is treated as a web page. Any other
                // JSON, or text that only looks like JSON and fails to parse, falls back to plain
                // text.
                JSONObject json = new JSONObject(msgBody);
                if (json.has("alert") && json.has("extra")) {
                    mSIXmppMessage.contentType = ContentType.TYPE_WEBPAGE;
                } else {
                    mSIXmppMessage.contentType = ContentType.TYPE_TEXT;
                }
            } catch (Throwable e) {
                mSIXmppMessage.contentType = ContentType.TYPE_TEXT;
            }
            mSIXmppMessage.textContent = msgBody;
        } else {
            mSIXmppMessage.contentType = ContentType.TYPE_TEXT;
            mSIXmppMessage.textContent = msgBody;
        }
        // Makes sure every message that ends up as TYPE_TEXT carries the raw body in textContent,
        // whichever branch set that type.
        if (mSIXmppMessage.contentType == ContentType.TYPE_TEXT) {
            mSIXmppMessage.textContent = msgBody;
        }
    }

    /**
     * Reads the "x" extension in the oncon_active namespace. When the stanza has none, the method
     * returns "1".
     */
    public static String getOnconActive(Message message) {
        ActivePacket packet = (ActivePacket) message.getExtension("x", "jabber:x:oncon_active");
        if (packet != null) {
            return packet.active;
        }
        return "1";
    }

    /**
     * The arrived flag comes from the "x" extension in the oncon_arrived namespace and defaults to
     * "0" when that extension is absent.
     */
    public static String getOnconArrived(Message message) {
        ArrivedPacket packet = (ArrivedPacket) message.getExtension("x", "jabber:x:oncon_arrived");
        if (packet != null) {
            return packet.arrived;
        }
        return "0";
    }

    /**
     * Prefers the urn:xmpp:delay stamp. The legacy jabber:x:delay extension is consulted only when
     * the first one gave no time.
     */
    public static long getMessageSendTime(Message message) {
        long time = 0;
        DelayInformation d = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
        if (d != null) {
            time = d.getStamp().getTime();
        }

        if (time == 0) {// 再解析一次
            d = (DelayInformation) message.getExtension("x", "jabber:x:delay");
            if (d != null) {
                time = d.getStamp().getTime();
            }
        }

        // A found stamp is passed through TimeUtils.getStringByTime before it is returned. When
        // neither extension exists, 0 is returned unchanged.
        if (time != 0) {
            return TimeUtils.getStringByTime(time);
        }
        return time;
    }

    /**
     * Picks the first language reported by getBodyLanguages. When there are none, getBody(null) is
     * asked for the default body.
     */
    public static String getMsgBody(Message message) {
        java.util.List<String> languages = message.getBodyLanguages();
        String defaultLanguage = null;
        if (!languages.isEmpty()) {
            Iterator<String> it = languages.iterator();
            defaultLanguage = it.next();
        }
        String result = message.getBody(defaultLanguage);

        // The body is Base64-decoded only when the stanza has a push extension whose encode is
        // "base64" and the body is non-empty. A failed decode prints the stack trace and returns
        // the original text. The decoded bytes become a String in the platform default charset.
        PushPacket _pushPacket = (PushPacket) message.getExtension("push", "urn:xmpp:push");
        // push 节点的 encode 为 base64 时解码消息体
        if (_pushPacket != null && !TextUtils.isEmpty(result) && "base64".equalsIgnoreCase(_pushPacket.encode)) {
            try {
                result = new String(Base64.decode(result, Base64.NO_WRAP));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps the "type" value of an extend body to a ContentType. Every branch stores the full body
     * in textContent, so callers can re-parse it later. A missing type, or any value not listed
     * such as "12", yields TYPE_UNKNOWN.
     */
    public static void parseContentType(SIXmppMessage mSIXmppMessage, String msgContent, HashMap<String, String> map) {
        String type = map.get("type");
        if ("1".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_NEWS;
            mSIXmppMessage.textContent = msgContent;
        } else if ("2".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LOC;
            mSIXmppMessage.textContent = msgContent;
        } else if ("3".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_DYN_EXP;
            mSIXmppMessage.textContent = msgContent;// 动态表情
        } else if ("4".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_TALK_PIC;
            mSIXmppMessage.textContent = msgContent;// 语音贴图
        } else if ("5".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_SNAP_PIC;
            mSIXmppMessage.textContent = msgContent;// 户外截图
        } else if ("6".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_INTERCOM;
            mSIXmppMessage.textContent = msgContent;
        } else if ("7".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_APP_MSG;
            mSIXmppMessage.textContent = msgContent;// 应用消息
        } else if ("8".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_FILE;
            mSIXmppMessage.textContent = msgContent;// 文件传输
        } else if ("9".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_GROUP_SYS_NOTI;
            mSIXmppMessage.textContent = msgContent;// type = 9 为群系统通知
        } else if ("10".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI;
            mSIXmppMessage.textContent = msgContent;// type = 10 为公众号系统通知
        } else if ("11".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_MUSIC;
            mSIXmppMessage.textContent = msgContent;
        } else if ("13".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_APP_NOTI;
            mSIXmppMessage.textContent = msgContent;
        } else if ("14".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_HTML_TEXT;
            mSIXmppMessage.textContent = msgContent;
        } else if ("15".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_SYSTEM;// 系统消息
            mSIXmppMessage.textContent = msgContent;
        } else if ("16".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_HTML_TEXT_2;
            mSIXmppMessage.textContent = msgContent;
        } else if ("19".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_PUBLICACCOUNT_NAMECARD;
            mSIXmppMessage.textContent = msgContent;
        } else if ("20".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_IMAGE_TEXT;
            mSIXmppMessage.textContent = msgContent;
        } else if ("21".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_FRIENDCIRCLE_NOTI;
            mSIXmppMessage.textContent = msgContent;// type = 21 为工作圈系统消息
        } else if ("22".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_VIDEO_CONF;
            mSIXmppMessage.textContent = msgContent;
        } else if ("26".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_HTML_TEXT_GENERAL;
            mSIXmppMessage.textContent = msgContent;
        } else if ("27".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LINK_MSG;
            mSIXmppMessage.textContent = msgContent;
        } else if ("32".equals(type)) {//语音团聊
            mSIXmppMessage.contentType = ContentType.TYPE_TEAM;
            mSIXmppMessage.textContent = msgContent;
        } else if ("34".equals(type)) {//下单消息
            mSIXmppMessage.contentType = ContentType.TYPE_ORDER_APP;
            mSIXmppMessage.textContent = msgContent;
        } else if ("35".equals(type)) {//入口联系人变更
            mSIXmppMessage.contentType = ContentType.TYPE_CHANGE_ENTER_CONTACT;
            mSIXmppMessage.textContent = msgContent;
        } else if ("36".equals(type)) {//换肤消息
            mSIXmppMessage.contentType = ContentType.TYPE_CHANGE_SKIN;
            mSIXmppMessage.textContent = msgContent;
        } else if ("38".equals(type)) {//工作台方案变更
            mSIXmppMessage.contentType = ContentType.TYPE_CHANGE_WEBAPP;
            mSIXmppMessage.textContent = msgContent;
        } else if ("39".equals(type)) {//会话方案变更
            mSIXmppMessage.contentType = ContentType.TYPE_CHANGE_IMMOREFUNC;
            mSIXmppMessage.textContent = msgContent;
        } else if ("40".equals(type)) {//预约会议
            mSIXmppMessage.contentType = ContentType.TYPE_CONFERENCE;
            mSIXmppMessage.textContent = msgContent;
        } else if ("42".equals(type)) {//消息撤回
            mSIXmppMessage.contentType = ContentType.TYPE_REPEAL;
            mSIXmppMessage.textContent = msgContent;
        } else if ("43".equals(type)) {//视讯中 响应视讯邀请人加入会议
            mSIXmppMessage.contentType = ContentType.TYPE_CONF_PHONE_NOTI_RES;
            mSIXmppMessage.textContent = msgContent;
        } else if ("44".equals(type)) {//流媒体视讯
            mSIXmppMessage.contentType = ContentType.TYPE_CONFMNG;
            mSIXmppMessage.textContent = msgContent;
        } else if ("55".equals(type)) {//直播
            mSIXmppMessage.contentType = ContentType.TYPE_CONF_LIVE;
            mSIXmppMessage.textContent = msgContent;
        } else if ("46".equals(type)) {//离线时调起h5
            mSIXmppMessage.contentType = ContentType.TYPE_INVOKE_OFFLINE_WEBAPP;
            mSIXmppMessage.textContent = msgContent;
        } else if ("47".equals(type)) {//退款单消息
            mSIXmppMessage.contentType = ContentType.TYPE_LUCKY_PACKET_REFUND;
            mSIXmppMessage.textContent = msgContent;
        } else if ("48".equals(type)) {//强制登录
            mSIXmppMessage.contentType = ContentType.TYPE_LOGIN;
            mSIXmppMessage.textContent = msgContent;
        } else if ("49".equals(type)) {//h5地址转发
            mSIXmppMessage.contentType = ContentType.TYPE_WEBPAGE;
            mSIXmppMessage.textContent = msgContent;
        } else if ("50".equals(type)) {//直接弹窗
            // For type 50, a missing position key gives TYPE_WEBPAGE2, while a position that is
            // present but empty, or equal to "dialogbox", gives TYPE_50_dialogbox. Any other
            // position gives UNKNOWN.
            if ( !map.containsKey("position") ){
                mSIXmppMessage.contentType = ContentType.TYPE_WEBPAGE2;
            } else if ( "dialogbox-middle-tip".equalsIgnoreCase(map.get("position")) ) {// 中间
                mSIXmppMessage.contentType = ContentType.TYPE_50_MIDDLE_TIP;
            } else if ("window-top-right".equalsIgnoreCase(map.get("position")) ){//屏幕右上角
                mSIXmppMessage.contentType = ContentType.TYPE_50_WINDOW_TOP_RIGHT;
            } else if ("dialogbox".equalsIgnoreCase(map.get("position")) || "".equalsIgnoreCase(map.get("position"))) {//默认正常消息体
                mSIXmppMessage.contentType = ContentType.TYPE_50_dialogbox;
            } else {
                mSIXmppMessage.contentType = ContentType.TYPE_UNKNOWN;
            }
            mSIXmppMessage.textContent = msgContent;
        } else if ("51".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_POPUP;
            mSIXmppMessage.textContent = msgContent;
        } else if ("56".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LOGOUT;
            mSIXmppMessage.textContent = msgContent;
        } else if ("59".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LIVE_START_AND_END;
            mSIXmppMessage.textContent = msgContent;
        } else if ("60".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LIVE_OP;
            mSIXmppMessage.textContent = msgContent;
        } else if ("61".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LIVE_OP_61;
            mSIXmppMessage.textContent = msgContent;
        } else if ("62".equals(type)) {
            // The subtype is checked by a substring search over the whole body, not by looking up
            // the parsed map.
            mSIXmppMessage.contentType = msgContent.contains("subtype=1") ? ContentType.TYPE_GROUP_TASK : ContentType.TYPE_GROUP_TASK_OTHER;
            mSIXmppMessage.textContent = msgContent;
        } else if ("63".equals(type)) { //历史消息记录
            mSIXmppMessage.contentType = ContentType.TYPE_MESSAGE_RECORD;
            mSIXmppMessage.textContent = msgContent;
        } else if ("64".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_CONF_64;
            mSIXmppMessage.textContent = msgContent;
        } else if ("65".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_CONF_65;
            mSIXmppMessage.textContent = msgContent;
        } else if ("66".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_CONF_66;
            mSIXmppMessage.textContent = msgContent;
        } else if ("67".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_LIVE_67;
            mSIXmppMessage.textContent = msgContent;
        } else if ("70".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_70;
            mSIXmppMessage.textContent = msgContent;
        } else if ("71".equals(type)) {
            mSIXmppMessage.contentType = ContentType.TYPE_71;
            mSIXmppMessage.textContent = msgContent;
        } else if ("1001".equals(type)) {
            // Subtypes 8 to 12 are likewise found by substring search. If none of them appears,
            // contentType is not assigned in this branch and keeps whatever value it had before
            // the call.
            if (msgContent.contains("subtype=8")) {
                mSIXmppMessage.contentType = ContentType.TYPE_LUCKY_PACKET_PAYMENT_RESULT;//支付结果
            } else if (msgContent.contains("subtype=9")) {
                mSIXmppMessage.contentType = ContentType.TYPE_LUCKY_PACKET_SEND;//发送红包
            } else if (msgContent.contains("subtype=10")) {
                mSIXmppMessage.contentType = ContentType.TYPE_LUCKY_PACKET_RECEIVE;//接受红包
            } else if (msgContent.contains("subtype=11")) {
                mSIXmppMessage.contentType = ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT;
            } else if (msgContent.contains("subtype=12")) {
                mSIXmppMessage.contentType = ContentType.TYPE_LUCKY_PACKET_EXPIRE;//过期退回
            }
            mSIXmppMessage.textContent = msgContent;
        } else {
            // Reached both when the body has no "type" key (map.get returns null) and when the
            // value is not among those handled above.
            mSIXmppMessage.contentType = ContentType.TYPE_UNKNOWN;
            mSIXmppMessage.textContent = msgContent;
        }
    }

    /**
     * Unwraps, decodes and transforms the body of a wrapped message. Any throwable is logged and
     * an empty string is returned, so callers must expect "" rather than an exception.
     */
    public static String de000MsgBody(String msgBody) {
        String str = "";
        try {
            // With the wrapper present, the text between "JSON[[" (its index plus 6 characters)
            // and the first "]]" is decoded. For "JSON[[abc]]", only "abc" is decoded. Input
            // without the wrapper is decoded whole.
            byte[] data = Base64.decode(
                    msgBody != null && msgBody.startsWith("JSON[[") && msgBody.endsWith("]]")
                            ? msgBody.substring(msgBody.indexOf("JSON[[") + 6, msgBody.indexOf("]]"))
                            : msgBody, Base64.NO_WRAP);
            // The decoded bytes pass through NoOpByteTransform before they become a String in the
            // platform default charset.
            data = new NoOpByteTransform().transform(data);

            str = new String(data);
        } catch (Throwable ex) {
            Log.e(ex);
        }
        return str;
    }

    /**
     * Returns null instead of throwing when decoding fails or the decoded text is not a JSON
     * object.
     */
    public static JSONObject parse000Msg(String msgBody) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(de000MsgBody(msgBody));
        } catch (Throwable ex) {
            Log.e(ex);
        }
        return jo;
    }

    /**
     * Splits a "|||"-separated body into key/value pairs. Never returns null: empty input gives an
     * empty map.
     */
    public static HashMap<String, String> parseExtMsg(String msgbody) {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        if (TextUtils.isEmpty(msgbody)) {
            return hashmap;
        }
        String regex = "\\|\\|\\|";
        // The separator is escaped because split takes a regular expression. Segment 0 is the
        // header, such as m1_file_msg@@@..., and is skipped.
        String[] FileMsgbodyArray = msgbody.split(regex);
        if (FileMsgbodyArray != null && FileMsgbodyArray.length > 1) {
            for (int i = 1; i < FileMsgbodyArray.length; i++) {
                String map = FileMsgbodyArray[i];

                // Splits each segment at its first "=" only, so values may themselves contain "=".
                // For example, "H|||type=8|||url=a=b|||name=" gives type "8", url "a=b" and name
                // "".
                int flag = map.indexOf("=");
                if (flag > 0) {
                    String key = map.substring(0, flag).trim();
                    String var = "";
                    // A segment ending in "=" keeps the empty value. Segments with no "=", or
                    // whose "=" comes first, are dropped because their flag is -1 or 0.
                    if (flag < map.length() - 1) {
                        var = map.substring(flag + 1).trim();
                    }
                    // Keys and values are trimmed, and a repeated key keeps the last value seen.
                    hashmap.put(key, var);
                }
            }
        }
        return hashmap;
    }
}
