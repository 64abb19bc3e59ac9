package unnamed;

import java.io.Serializable;

/** One video of a live's playlist or replays. */
public class LiveItem implements Serializable {
	public String title;
	public String url;
}
