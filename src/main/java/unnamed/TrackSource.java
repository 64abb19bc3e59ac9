package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the recorded track is kept; a snapshot is the state handed to the payload encoder.
 */
public class TrackSource {

    /** The track at one moment: its id, a sequence number, all segments and the recent (lite) ones. */
    public static class TrackSnapshot {
        public String trackId;
        public int sequence;
        public List<Segment> segments = new ArrayList<Segment>();
        public List<Segment> liteSegments = new ArrayList<Segment>();
    }
}
