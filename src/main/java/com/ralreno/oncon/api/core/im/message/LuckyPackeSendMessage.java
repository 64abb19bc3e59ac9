package com.ralreno.oncon.api.core.im.message;

import java.io.Serializable;
import java.util.ArrayList;

/** A lucky packet was sent. Fields of a lucky-packet notice carried by an IM message; the names are the keys of the message. */
public class LuckyPackeSendMessage implements Serializable {
    public String plat_code;
    public String couponid;
    public String coupon_type;
    public String coupon_status;
    public String coupon_sender;
    public String ntfy_recv;
    public String ntfy_recv_type;
    public String coupon_amount;
    /** Numbers of the receivers a special packet or transfer is meant for. */
    public ArrayList<String> coupon_recv = new ArrayList<String>();
    public String expire_time;
    public String ntfy_sender;
    public String ntfy_sender_type;
    public String title;
    public String wishing;
}
