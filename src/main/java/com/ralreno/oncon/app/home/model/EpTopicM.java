package com.ralreno.oncon.app.home.model;

import java.io.Serializable;

/**
 * A topic (news item) of the enterprise home page.
 */
public class EpTopicM implements Serializable {

    private static final long serialVersionUID = 1L;

    public String topicTitle;
    public int browseCount;
    public String coverUrl;
    public String topicUrl;
    public String typeName;
}
