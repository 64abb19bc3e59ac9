package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * An item a web app keeps in the local form cache, with its upload state.
 */
public class CacheInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appid;
    public String fncode;
    public String itemid;
    public String content;
    public String attachment;
    public String status;
    public String fname;
    public String fsize;
    public String uploadResult;
}
