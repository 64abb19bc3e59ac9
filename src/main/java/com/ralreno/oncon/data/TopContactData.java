package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A top contact (table topcontact) with how often each way of reaching them was used.
 */
public class TopContactData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String contact_name;
    public String contact_mobile;
    public String contact_desc;
    public String header_img;
    public String call_times;
    public String p2p_times;
    public String email_times;
    public String communication_times;
    public String update_time;
    public String upd_time;
}
