package unnamed;

/**
 * A curved piece of a track within a coordinate system: group, item, covered range and level.
 */
public class CurveSegment extends Segment {

    public int systemId;
    public int groupId;
    public int itemId;
    public int rangeStart;
    public int rangeEnd;
    public int level;
    public int extra;
}
