package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The subject of a group chat room.
 */
public class GroupSubjectData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String room_subject;
    public String room_url;
}
