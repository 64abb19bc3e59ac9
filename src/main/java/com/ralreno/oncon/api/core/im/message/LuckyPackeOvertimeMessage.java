package com.ralreno.oncon.api.core.im.message;

import java.io.Serializable;

/** A lucky packet expired and its rest goes back. Fields of a lucky-packet notice carried by an IM message; the names are the keys of the message. */
public class LuckyPackeOvertimeMessage implements Serializable {
    public String plat_code;
    public String couponid;
    public String coupon_type;
    public String coupon_status;
    public String coupon_sender;
    public String ntfy_recv;
    public String ntfy_recv_type;
    public String order_no;
    public String expire_time;
    public String title;
}
