package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Where else the account is signed in: device type, address and time.
 */
public class QueryLoginStateData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String res;
    public String bizid;
    public String appId;
    public String dtype;
    public String ip;
    public String loginTime;
}
