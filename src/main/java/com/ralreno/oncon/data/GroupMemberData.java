package com.ralreno.oncon.data;

import unnamed.ItemBean;

/**
 * A member of a group chat as the member pickers list it: number, nickname and the pinyin of
 * each character of the nickname (for sorting and search). The "all members" row has no number.
 */
public class GroupMemberData extends ItemBean {

    private String mobile;
    private String nick;
    private String[] pinyins;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPinyins(String[] pinyins) {
        this.pinyins = pinyins;
    }

    /** Whether this is the row that stands for all members. */
    public boolean isAll() {
        return mobile == null || mobile.length() == 0;
    }
}
