package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The picture shown while the app starts, and the page it links to.
 */
public class LoadingBGInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String jumpUrl;
    public String takeTime;
    public String orderBy;
}
