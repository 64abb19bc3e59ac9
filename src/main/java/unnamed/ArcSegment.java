package unnamed;

/**
 * A Arc piece of a track: its group and item, level, channel, covered range and codes.
 */
public class ArcSegment extends Segment {

    public int groupId;
    public int itemId;
    public int level;
    public int channel;
    public int rangeStart;
    public int rangeEnd;
    public int extra;
    public int primaryCode;
    public int secondaryCode;

    public int getPrimaryCode() {
        return primaryCode;
    }

    public int getSecondaryCode() {
        return secondaryCode;
    }
}
