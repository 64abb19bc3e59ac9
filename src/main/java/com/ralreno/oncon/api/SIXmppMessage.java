package com.ralreno.oncon.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息实体
 */
public class SIXmppMessage implements Serializable {

    /**
     * 消息内容类型. The ordinal is what the IM database stores, so new constants go at the end.
     */
    public enum ContentType {
        TYPE_TEXT, TYPE_IMAGE, TYPE_AUDIO, TYPE_NEWS, TYPE_LOC, TYPE_DYN_EXP, TYPE_TALK_PIC, TYPE_SNAP_PIC,
        TYPE_INTERCOM, TYPE_APP_MSG, TYPE_FILE, TYPE_GROUP_SYS_NOTI, TYPE_PUBLICACCOUNT_SYS_NOTI, TYPE_SYSTEM,
        TYPE_MUSIC, TYPE_APP_NOTI, TYPE_HTML_TEXT, TYPE_HTML_TEXT_2, TYPE_PUBLICACCOUNT_NAMECARD, TYPE_IMAGE_TEXT,
        TYPE_FRIENDCIRCLE_NOTI, TYPE_VIDEO_CONF, TYPE_HTML_TEXT_GENERAL, TYPE_UNKNOWN, TYPE_LINK_MSG, TYPE_VIDEO,
        TYPE_TEAM, TYPE_ORDER_APP, TYPE_CHANGE_ENTER_CONTACT, TYPE_CHANGE_SKIN, TYPE_CHANGE_WEBAPP,
        TYPE_CHANGE_IMMOREFUNC, TYPE_CONFERENCE, TYPE_REPEAL, TYPE_CONF_PHONE_NOTI_RES, TYPE_CONFMNG, TYPE_CONF_LIVE,
        TYPE_INVOKE_OFFLINE_WEBAPP, TYPE_LUCKY_PACKET_REFUND, TYPE_LOGIN, TYPE_WEBPAGE, TYPE_WEBPAGE2,
        TYPE_50_MIDDLE_TIP, TYPE_50_WINDOW_TOP_RIGHT, TYPE_50_dialogbox, TYPE_POPUP, TYPE_LOGOUT,
        TYPE_LIVE_START_AND_END, TYPE_LIVE_OP, TYPE_LIVE_OP_61, TYPE_GROUP_TASK, TYPE_GROUP_TASK_OTHER,
        TYPE_MESSAGE_RECORD, TYPE_CONF_64, TYPE_CONF_65, TYPE_CONF_66, TYPE_LIVE_67, TYPE_70, TYPE_71,
        TYPE_LUCKY_PACKET_PAYMENT_RESULT, TYPE_LUCKY_PACKET_SEND, TYPE_LUCKY_PACKET_RECEIVE,
        TYPE_LUCKY_PACKET_ENTRY_RESULT, TYPE_LUCKY_PACKET_EXPIRE, TYPE_SIP_CALL, TYPE_150_MIDDLE_TIP,
        TYPE_150_WINDOW_TOP_RIGHT, TYPE_150_dialogbox, TYPE_175, TYPE_176, TYPE_108
    }

    /** 消息来源: 发出的 / 收到的 / 系统 */
    public enum SourceType {
        SEND_MESSAGE, RECEIVE_MESSAGE, SYSTEM_MESSAGE
    }

    /** 发送状态, in the order a sent message moves through them */
    public enum SendStatus {
        STATUS_NULL, STATUS_DRAFT, STATUS_SENT, STATUS_ARRIVED, STATUS_READED, STATUS_ERROR
    }

    /** 催办状态; a later constant is a further state */
    public enum UrgeStatus {
        UNURGE, URGE, URGE_ARRIVED
    }

    public enum DownloadType {
        TYPE_IMAGE, TYPE_AUDIO
    }

    public enum Device {
        DEVICE_UNKNOWN, DEVICE_ANDROID
    }

    /** 链接消息类型; sent as ordinal + 1 */
    public enum LinkMsgType {
        FRIEND
    }

    public interface OnSendFileFinishListener {
        void onSendFileFinish(boolean isSendSuccess, String errorNo, String errorDesc);
    }

    public interface OnDownloadFileFinishListener {
        void onDownloadFinish(SIXmppMessage message, boolean isSuccess);
    }

    public String id;
    public String from;
    public String to;
    public String nickname;
    public String threadId;
    public ContentType contentType = ContentType.TYPE_TEXT;
    public SourceType sourceType = SourceType.SEND_MESSAGE;
    public SendStatus status = SendStatus.STATUS_NULL;
    public SendStatus oldStatus = SendStatus.STATUS_NULL;
    public UrgeStatus urgestatus = UrgeStatus.UNURGE;
    public Device device = Device.DEVICE_UNKNOWN;
    public SIXmppThreadInfo.Type chatType = SIXmppThreadInfo.Type.P2P;
    public long time;
    public long time4show;
    public long time4showfirst;
    public int idx4showfirst;
    public String textContent;
    public String deTextContent;
    public String textTranslation;
    public String imageName;
    public String audioName;
    public String videoName;
    public String imagePath;
    public String thumbnailPath;
    public String audioPath;
    public String videoPath;
    public String imageFileId;
    public String thumbnailFileId;
    public String audioFileId;
    public String videoFileId;
    public long imageFileSize;
    public long audioFileSize;
    public long videoFileSize;
    public boolean isOriginalImage;
    public int snapTime;
    public String read_ids;
    public String noread_count;
    public String newMsgFlag = "0";
    public ArrayList<String> atList;
    public String clicked = "0";
    public long repealtime;
    public boolean needDB;
    public String onconActive;
    public String onconArrived;

    public String getAudioPath() {
        return audioPath;
    }

    /** read_ids holds the group read-state answer: {"readlist":[...],"noreadlist":[...],...} */
    private ArrayList<String> getIdList(String key) {
        ArrayList<String> ids = new ArrayList<String>();
        if (TextUtils.isEmpty(read_ids)) {
            return ids;
        }
        try {
            JSONObject json = new JSONObject(read_ids);
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            }
        } catch (Exception e) {
        }
        return ids;
    }

    public ArrayList<String> getReadlist() {
        return getIdList("readlist");
    }

    public ArrayList<String> getNoreadlist() {
        return getIdList("noreadlist");
    }

    public ArrayList<String> getUrgentlist() {
        return getIdList("urgentlist");
    }

    public ArrayList<String> getSendlist() {
        return getIdList("sendlist");
    }

    private void upload(Context context, String path, final Fastdfs.onUploadFinishLisener lisener) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            lisener.onUploadFinish(false, null, "1", "file not found");
            return;
        }
        FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP).upload(path, lisener);
    }

    /** Uploads imagePath; its file id serves as image and thumbnail id. */
    public void sendImageFile(Context context, final OnSendFileFinishListener listener) {
        upload(context, imagePath, new Fastdfs.onUploadFinishLisener() {
            @Override
            public void onUploadFinish(boolean sucess, String fileId, String code, String msg) {
                if (sucess) {
                    imageFileId = fileId;
                    thumbnailFileId = fileId;
                    if (TextUtils.isEmpty(imageName)) {
                        imageName = new File(imagePath).getName();
                    }
                }
                listener.onSendFileFinish(sucess, code, msg);
            }
        });
    }

    public void sendAudioFile(Context context, final OnSendFileFinishListener listener) {
        upload(context, audioPath, new Fastdfs.onUploadFinishLisener() {
            @Override
            public void onUploadFinish(boolean sucess, String fileId, String code, String msg) {
                if (sucess) {
                    audioFileId = fileId;
                    File f = new File(audioPath);
                    audioName = f.getName();
                    audioFileSize = f.length();
                }
                listener.onSendFileFinish(sucess, code, msg);
            }
        });
    }

    public void sendVideoFile(Context context, final OnSendFileFinishListener listener) {
        upload(context, videoPath, new Fastdfs.onUploadFinishLisener() {
            @Override
            public void onUploadFinish(boolean sucess, String fileId, String code, String msg) {
                if (sucess) {
                    videoFileId = fileId;
                    File f = new File(videoPath);
                    videoName = f.getName();
                    videoFileSize = f.length();
                }
                listener.onSendFileFinish(sucess, code, msg);
            }
        });
    }

    /** A file message keeps its path, name and size in the image fields. */
    public void sendFile(Context context, final OnSendFileFinishListener listener) {
        upload(context, imagePath, new Fastdfs.onUploadFinishLisener() {
            @Override
            public void onUploadFinish(boolean sucess, String fileId, String code, String msg) {
                if (sucess) {
                    imageFileId = fileId;
                }
                listener.onSendFileFinish(sucess, code, msg);
            }
        });
    }

    /** Uploads the map screenshot of a location message. */
    public void sendLocFile(Context context, final OnSendFileFinishListener listener) {
        upload(context, imagePath, new Fastdfs.onUploadFinishLisener() {
            @Override
            public void onUploadFinish(boolean sucess, String fileId, String code, String msg) {
                if (sucess) {
                    imageFileId = fileId;
                }
                listener.onSendFileFinish(sucess, code, msg);
            }
        });
    }

    /**
     * Fetches the image or audio file of a received message. A message with no local path gets one
     * in the app's cache folder, named after the file id.
     */
    public void downloadFile(Context context, DownloadType type, final OnDownloadFileFinishListener listener) {
        final boolean image = type == DownloadType.TYPE_IMAGE;
        String fileId = image ? imageFileId : audioFileId;
        if (TextUtils.isEmpty(fileId)) {
            listener.onDownloadFinish(this, false);
            return;
        }
        String path = image ? imagePath : audioPath;
        if (TextUtils.isEmpty(path)) {
            File dir = new File(context.getCacheDir(), "im");
            dir.mkdirs();
            path = new File(dir, fileId.replace('/', '_')).getAbsolutePath();
            if (image) {
                imagePath = path;
            } else {
                audioPath = path;
            }
        }
        FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP).download(fileId, path, new Fastdfs.OnDownloadFinishLisener() {
            @Override
            public void onDownloadFinish(boolean isDownloadSucess) {
                listener.onDownloadFinish(SIXmppMessage.this, isDownloadSucess);
            }
        });
    }
}
