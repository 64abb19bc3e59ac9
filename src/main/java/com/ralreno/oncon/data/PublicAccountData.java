package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A public (service) account: its id and name, description, menus and the follow/auth state the server reports.
 */
public class PublicAccountData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    public String upd_time;
    public String hasorder;
    public String model;
    public String auto_reply_status;
    public String menu_status;
    public String report_status;
    public String is_attend;
    public String is_auth;
    public String auth_desc;
    public String is_receive;
    public String category_id;
    public String head_image_url;
    public ArrayList<MenuData> menus = new ArrayList<MenuData>();
}
