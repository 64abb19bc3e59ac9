package com.ralreno.oncon.data;

/**
 * Links a department to the chat room of its members.
 */
public class DepRoomRelationData {

    public String depid;
    public String roomid;
    public String thdroomid;
    public String enter_code;
}
