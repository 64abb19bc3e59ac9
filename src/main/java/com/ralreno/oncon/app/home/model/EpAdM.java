package com.ralreno.oncon.app.home.model;

import java.io.Serializable;

/**
 * An ad of the enterprise home page.
 */
public class EpAdM implements Serializable {

    private static final long serialVersionUID = 1L;

    public String adId;
    public String imageUrl;
    public String adUrl;
    public int adType;
}
