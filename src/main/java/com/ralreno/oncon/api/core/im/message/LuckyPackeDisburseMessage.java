package com.ralreno.oncon.api.core.im.message;

import java.io.Serializable;

/** A lucky packet was opened and paid out. Fields of a lucky-packet notice carried by an IM message; the names are the keys of the message. */
public class LuckyPackeDisburseMessage implements Serializable {
    public String plat_code;
    public String couponid;
    public String coupon_type;
    public String coupon_status;
    public String coupon_sender;
    public String ntfy_recv;
    public String ntfy_recv_type;
    public String coupon_payto;
    public String order_no;
    public String alert_msg;
}
