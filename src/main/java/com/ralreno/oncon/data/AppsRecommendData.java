package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * An app that the service tab recommends.
 */
public class AppsRecommendData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String recommend_id;
    public String name;
    public String logourl;
    public String remark;
    public String webpageurl;
    public String upd_time;
}
