package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A contact of the phone's own address book (read by ContactManager), with its number, name and e-mail.
 */
public class FriendData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String contactid;
    public String contactName;
    public String mobile;
    public String email;
    public String pinyin;
}
