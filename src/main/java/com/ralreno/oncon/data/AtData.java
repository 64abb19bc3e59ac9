package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One @ mention picked in a group chat: the member's mobile ("all" for everyone) and the text
 * put into the input box ("@name ").
 */
public class AtData implements Serializable {
	public String membermobile;
	public String memberName;
}
