package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class (category) of apps in the app center, with its apps.
 */
public class AppClassData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String level;
    public String name;
    public String desc;
    public String priority;
    public String logourl;
    public String upd_time;
    public boolean isShow;
    public ArrayList<PersonAppData> applist = new ArrayList<>();
}
