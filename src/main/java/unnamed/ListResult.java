package unnamed;

import java.util.List;

/** A loaded list of lives: whether the load worked, and the lives. */
public class ListResult {
	public boolean success;
	public List<LiveInfo> lives;
}
