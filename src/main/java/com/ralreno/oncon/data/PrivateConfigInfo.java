package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The user's privacy settings: who may see the profile, add as friend, send messages, see the dynamics.
 */
public class PrivateConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pinfo;
    public String friend;
    public String message;
    public String dp;
}
