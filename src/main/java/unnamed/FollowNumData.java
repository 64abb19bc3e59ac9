package unnamed;

import java.io.Serializable;

/** Counts of a space: how many it follows and how many follow it. */
public class FollowNumData implements Serializable {
    public String attentionNum;
    public String followNum;
}
