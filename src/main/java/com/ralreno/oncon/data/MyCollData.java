package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One saved (collected) message, as stored in the mycoll table. contentType holds the ordinal of
 * the message's SIXmppMessage.ContentType as text; the times are as stored.
 */
public class MyCollData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String msg_from;
    public String contentType;
    public String from;
    public String groupName;
    public String time;
    public String title;
    public String textContent;
    public String thumbnailPath;
    public String imagePath;
    public String imageFileId;
    public String locLong;
    public String locLan;
    public String locInfo;
    public String voicePath;
    public String voiceFileId;
    public String voiceTime;
    public String collTime;
}
