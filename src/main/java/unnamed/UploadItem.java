package unnamed;

/** One attendance sign-in or sign-out record as it is uploaded. */
public class UploadItem {
    public String enterCode;
    public String enterId;
    public String corpId;
    public String notesId;
    public String signNotesId;
    public String mobile;
    /** Epoch milliseconds as text. */
    public String time;
    /** "2" for a sign-out. */
    public String signType;
    public String signFlag;
    public String longitude;
    public String latitude;
    public String ip;
    public String imei;
    public String deviceId;
    public String appMac;
    public String sign;
}
