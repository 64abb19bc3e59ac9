package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One version of an app: its number, when it came out and what changed.
 */
public class PersonAppVersionData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String app_id;
    public String version;
    public String remark;
    public String update_time;
    public String update_content;
}
