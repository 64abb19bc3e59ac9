/*
 * Builds lookup keys for segments and events, forwards them to the shared KeyCache, and exposes
 * the lookups that turn a segment or event back into a short code. Every cache access here goes
 * through a class-level synchronized method, so registration and lookup from different threads run
 * one at a time. Segment keys pack groupId and itemId into one long with packKey, matching the
 * packing GpsPayloadEncoder uses for its lookups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TrackKeys {

    public static synchronized void updateSegments(List<Segment> segments) {
        if (segments == null || segments.isEmpty()) {
            return;
        }
        List<KeyCache.Key> keys = new ArrayList<>(segments.size());
        for (Segment seg : segments) {
            if (seg instanceof LineSegment) {
                LineSegment line = (LineSegment)seg;
                // The level becomes the code stored for this key. Other Segment subclasses add no
                // key.
                keys.add(new SegmentKey(line.groupId, line.itemId, line.level));
            } else if (seg instanceof ArcSegment) {
                ArcSegment arc = (ArcSegment)seg;
                keys.add(new SegmentKey(arc.groupId, arc.itemId, arc.level));
            } else if (seg instanceof PolygonSegment) {
                PolygonSegment poly = (PolygonSegment)seg;
                keys.add(new SegmentKey(poly.groupId, poly.itemId, poly.level));
            } else if (seg instanceof CurveSegment) {
                CurveSegment curve = (CurveSegment)seg;
                keys.add(new SegmentKey(curve.groupId, curve.itemId, curve.level));
            }
        }
        KeyCache.getInstance().updateSegmentKeys(keys);
    }

    public static synchronized void updateEvents(List<EventRecord> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        List<KeyCache.Key> keys = new ArrayList<>(events.size());
        for (EventRecord e : events) {
            // Events are keyed by their time, with level as the code.
            keys.add(new EventKey(e.time, e.level));
        }
        KeyCache.getInstance().updateEventKeys(keys);
    }

    public static synchronized short lookupEventCode(long eventTime) {
        return KeyCache.getInstance().lookupEventCode(eventTime);
    }

    public static synchronized short lookupSegmentCode(long key) {
        return KeyCache.getInstance().lookupSegmentCode(key);
    }

    public static long packKey(int high, int low) {
        // Masking each half with 0xFFFFFFFF stops sign extension. High 1 and low -1 give
        // 0x00000001FFFFFFFF; without the mask, low's sign bits would overwrite the high half and
        // the result would be -1.
        return ((long)high & 0xFFFFFFFFL) << 32 | ((long)low & 0xFFFFFFFFL);
    }

    public static final class EventKey implements KeyCache.Key {
        public long key;
        public int code;

        public EventKey(long key, int code) {
            this.key = key;
            this.code = code;
        }

        @Override
        public final long getKey() {
            return key;
        }

        @Override
        public final int getCode() {
            return code;
        }
    }

    public static final class SegmentKey implements KeyCache.Key {
        public int startLat;
        public int startLon;
        public int code;

        public SegmentKey(int startLat, int startLon, int code) {
            this.startLat = startLat;
            this.startLon = startLon;
            this.code = code;
        }

        @Override
        public final long getKey() {
            // startLat fills the upper 32 bits and startLon the lower 32, the same layout
            // lookupSegmentCode receives.
            return packKey(startLat, startLon);
        }

        @Override
        public final int getCode() {
            return code;
        }
    }

}
