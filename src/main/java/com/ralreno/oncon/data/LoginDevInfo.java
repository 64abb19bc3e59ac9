package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A device the account signed in from.
 */
public class LoginDevInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String res;
    public String username;
    public String appId;
    public String devGID;
    public String devUUID;
    public String devType;
    public String optime;
}
