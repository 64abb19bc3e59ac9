package com.ralreno.oncon.api;

public class SIXmppMessage {
    public enum ContentType {}
    public enum SourceType {}
    public enum SendStatus {}
    public enum UrgeStatus {}
    public enum DownloadType {}
    public enum Device {}
    public static class LinkMsgType {}
    public interface OnDownloadFileFinishListener {}
    public interface OnSendFileFinishListener {}
}
