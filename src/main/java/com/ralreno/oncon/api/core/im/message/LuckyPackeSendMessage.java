package com.ralreno.oncon.api.core.im.message;

import java.io.Serializable;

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
    public String coupon_recv;
    public String expire_time;
    public String ntfy_sender;
    public String ntfy_sender_type;
    public String title;
    public String wishing;
}
