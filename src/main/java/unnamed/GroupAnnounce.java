package unnamed;

import java.io.Serializable;

/**
 * A group's announcement: an empty id stands for one not yet posted.
 */
public class GroupAnnounce implements Serializable {
	public String id = "";
	public String groupId;
	public String content;
	public String publisherMobile;
	public String updateTime;
}
