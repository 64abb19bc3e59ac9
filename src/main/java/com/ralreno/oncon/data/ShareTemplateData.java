package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The text and link of a share template.
 */
public class ShareTemplateData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String url;
}
