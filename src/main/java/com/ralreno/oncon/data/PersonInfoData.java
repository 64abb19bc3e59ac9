/*
 * Extends the base person data with avatar URLs, their timestamps, tags and two display flags.
 */
package com.ralreno.oncon.data;

public class PersonInfoData extends PersonBaseInfoData{

    public String avatarUrl = "";
    public String largeAvatarUrl = "";
    public String timestamp;
    public String bigHeadTimestamp;
    public String tags;
    public boolean isFriendCircle = false;
    public boolean isQRCode = false;

}
