package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * How the user is told of messages while offline.
 */
public class OffMsgNoticeData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sms_notify;
    public String email_notify;
}
