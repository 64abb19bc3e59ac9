package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The card of a video-conference invite (title, picture, text) kept for an invite message.
 */
public class VideoConfData implements Serializable {
	public String roomid;
	public String title;
	public String image;
	public String content;
}
