/*
 * Serializes one GPS fix, an optional track snapshot and optional events into a single byte array
 * through one reusable offset-based builder. encodeTrack resets the builder and writes the header,
 * the segment lists and the event list as nested records, each of which returns an offset. Only
 * then does it open the root record that refers to those offsets. Before segments and events are
 * written, their cacheIndex is filled from the TrackKeys lookups, so the codes depend on what was
 * last registered there. Any failure is logged and yields null instead of bytes.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;

public final class GpsPayloadEncoder extends BufferedEncoder {

    /**
     * The backing buffer starts at 2048 bytes and is reused by every encodeTrack call. The reset
     * at the start of each call discards the previous payload.
     */
    public final RecordBuilder builder = new RecordBuilder(2048);

    public GpsPayloadEncoder() {
        super(2048);
    }

    /**
     * Overwrites each event's cacheIndex with the code looked up by the event's time. A null list
     * throws.
     */
    public static void assignEventKeys(List<EventRecord> events) {
        for (EventRecord e : events) {
            e.cacheIndex = TrackKeys.lookupEventCode(e.time);
        }
    }

    public final byte[] encodeTrack(GpsFix gpsFix, TrackSource.TrackSnapshot snapshot, long currentTime, List<EventRecord> events) {
        builder.reset();
        try {
            // Nested records are written before BufferBuilder.start because the root only stores
            // their offsets, which must already exist.
            int gpsLocationId = encodeHeader(gpsFix);
            // -1 marks an absent part. The checks below add a field only for an offset above zero,
            // so a null or empty segment list or event list leaves that field out of the root.
            int trackId = -1;
            if (snapshot != null && snapshot.segments != null && snapshot.segments.size() > 0) {
                trackId = encodeSegments(snapshot);
            }
            int eventListId = -1;
            if (events != null && events.size() > 0) {
                eventListId = encodeEvents(currentTime, events);
            }
            // --- Root ---
            BufferBuilder.start(builder);
            BufferBuilder.addLocation(builder, gpsLocationId);
            if (trackId > 0) {
                BufferBuilder.addTrack(builder, trackId);
            }
            if (eventListId > 0) {
                BufferBuilder.addEvents(builder, eventListId);
            }
            int rootOffset = BufferBuilder.end(builder);

            builder.finish(rootOffset);

            return builder.toByteArray();
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
        return null;
    }

    // ==================== Private Encoding Steps ====================

    /** Step 1: Encode GPS location header */
    private int encodeHeader(GpsFix gpsFix) {
        byte type = gpsFix.type;
        long groupTime = gpsFix.groupTime;
        long fixTime = gpsFix.fixTime;
        // Degrees become fixed-point micro-degrees, truncated toward zero: 31.2345678 gives
        // 31234567 and -0.0000009 gives 0.
        int lat = (int) (gpsFix.latitude * 1e6);
        int lon = (int) (gpsFix.longitude * 1e6);
        int speed = (int) gpsFix.speed;
        int direction = (int) gpsFix.direction;
        int altitude = (int) gpsFix.altitude;
        short satNum = (short) gpsFix.satelliteCount;
        return PacketWriter.encodeRecord(builder, fixTime, groupTime, lat, lon, speed, direction, altitude, satNum, type);
    }

    /** Step 2: Encode segments */
    private int encodeSegments(TrackSource.TrackSnapshot snapshot) {
        // Refreshes each known segment's cacheIndex first, since SegmentEncoder.create writes it
        // into every record.
        assignSegmentKeys(snapshot.segments);
        int size = snapshot.segments.size();
        int[] segmentIds = new int[size];
        for (int i = 0; i < size; i++) {
            Segment seg = snapshot.segments.get(i);
            int keyOffset = -1;
            int segType = 0;
            // Full segments are tagged 1 for line, 2 for curve, 3 for arc and 4 for polygon.
            // Detailed line and curve segments carry extra fields in a longer record.
            if (seg instanceof LineSegment) {
                LineSegment lineSeg = (LineSegment) seg;
                if (!lineSeg.detailed) {
                    keyOffset = LineEncoder.writeFourFields(builder, lineSeg.groupId, lineSeg.itemId, lineSeg.level, lineSeg.channel);
                } else {
                    keyOffset = LineEncoder.writeNineFields(builder, lineSeg.getPrimaryCode(), lineSeg.getSecondaryCode(), lineSeg.groupId,lineSeg.itemId, lineSeg.level, lineSeg.rangeStart, lineSeg.rangeEnd, lineSeg.extra, lineSeg.channel);
                }
                segType = 1;
            } else if (seg instanceof ArcSegment) {
                ArcSegment arcSeg = (ArcSegment)seg;
                keyOffset = ArcEncoder.create(builder, arcSeg.getPrimaryCode(), arcSeg.getSecondaryCode(), arcSeg.groupId, arcSeg.itemId, arcSeg.channel, arcSeg.level, arcSeg.rangeStart, arcSeg.extra);
                segType = 3;
            } else if (seg instanceof CurveSegment) {
                CurveSegment curveSeg = (CurveSegment)seg;
                if (!curveSeg.detailed) {
                    keyOffset = CurveEncoder.encodeShortRecord(builder, curveSeg.systemId, curveSeg.groupId, curveSeg.itemId, curveSeg.rangeStart, curveSeg.rangeEnd, curveSeg.level);
                } else {
                    keyOffset = CurveEncoder.encodeRecord(builder, curveSeg.systemId, curveSeg.groupId, curveSeg.itemId, curveSeg.rangeStart, curveSeg.rangeEnd, curveSeg.level, curveSeg.extra);
                }
                segType = 2;
            } else if (seg instanceof PolygonSegment) {
                PolygonSegment polySeg = (PolygonSegment) seg;
                keyOffset = PolygonEncoder.create(builder, polySeg.getPrimaryCode(), polySeg.getSecondaryCode(), polySeg.groupId, polySeg.itemId, polySeg.channel, polySeg.level, polySeg.rangeStart, polySeg.extra);
                segType = 4;
            }

            // A segment of any other subclass leaves keyOffset at -1. That aborts the whole
            // segment part with -1, so encodeTrack omits the track field.
            if (keyOffset == -1) return -1;
            segmentIds[i] = SegmentEncoder.create(builder, (byte) (seg.primary?1:0), (byte) (seg.detailed?1:0), seg.cacheIndex, (byte) segType, keyOffset);
        }
        int trackIdOffset = builder.createString(snapshot.trackId);
        int fullLineOffset = SegmentListEncoder.createFullVector(builder, segmentIds);


        int liteSegmentsSize = snapshot.liteSegments.size();
        int[] liteSegmentIds = new int[liteSegmentsSize];
        for (int i = 0; i < liteSegmentsSize; i++) {
            int innerId = 0;
            byte type = 0;
            Segment seg = snapshot.liteSegments.get(i);
            // The segment's age in whole seconds on the monotonic clock; for example, a timestamp
            // 90500 ms ago gives 90.
            long biasTime = (SystemClock.elapsedRealtime() - seg.timestamp) / 1000;
            // Ages beyond 32767 s, and negative ones from a timestamp in the future, are clamped
            // to Short.MAX_VALUE so the short cast below cannot wrap.
            if (biasTime > Short.MAX_VALUE || biasTime < 0) {
                biasTime = Short.MAX_VALUE;
            }
            // Lite records keep only the two ids and the age. Curves use their own encoder with
            // systemId and type 2, and every other known kind shares type 1. An unknown kind keeps
            // type 0 and inner offset 0.
            if (seg instanceof LineSegment) {
                LineSegment obj = (LineSegment) seg;
                innerId = ShortDeltaEncoder.create(builder, obj.groupId, obj.itemId, (short) biasTime);
                type = 1;
            } else if (seg instanceof ArcSegment) {
                ArcSegment obj = (ArcSegment) seg;
                innerId = ShortDeltaEncoder.create(builder, obj.groupId, obj.itemId, (short) biasTime);
                type = 1;
            } else if (seg instanceof CurveSegment) {
                CurveSegment obj = (CurveSegment) seg;
                innerId = CurveDeltaEncoder.create(builder, obj.systemId, obj.groupId, obj.itemId, (short) biasTime);
                type = 2;
            } else if (seg instanceof PolygonSegment) {
                PolygonSegment obj = (PolygonSegment) seg;
                innerId = ShortDeltaEncoder.create(builder, obj.groupId, obj.itemId, (short) biasTime);
                type = 1;
            }
            liteSegmentIds[i] = SegmentTypeEncoder.encode(builder, type, innerId);
        }
        int liteLineOffset = SegmentListEncoder.createLiteVector(builder, liteSegmentIds);

        // Joins the track id string, the sequence number and both vectors; the returned offset
        // becomes the root's track field.
        return SegmentListEncoder.create(builder, trackIdOffset, snapshot.sequence, fullLineOffset, liteLineOffset);
    }

    /** Step 3: Encode event list */
    private int encodeEvents(long fixTime, List<EventRecord> events) {
        assignEventKeys(events);
        int eventOffset = -1;
        int size = events.size();
        if (size > 0) {
            int[] eventIds = new int[size];
            for (int i = 0; i < size; i++) {
                EventRecord obj = events.get(i);
                int evtContentOffset = builder.createString(obj.content);
                long eventTime = obj.time;
                // An event counts as activated only when its time equals the currentTime passed to
                // encodeTrack. The -1 check stops an unset time from matching a currentTime of -1.
                boolean activated = eventTime == fixTime && eventTime != -1;
                // level and value are narrowed to short, so values outside -32768..32767 wrap.
                eventIds[i] = EventEncoder.create(builder, activated, obj.time, (short) obj.level, evtContentOffset, obj.cacheIndex, (short) obj.value);
            }
            int eventListOffset = EventListEncoder.createEventsVector(builder, eventIds);
            eventOffset = EventListEncoder.create(builder, eventListOffset);
        }
        return eventOffset;
    }

    /**
     * Each known segment kind is looked up by its groupId and itemId packed into one long. This is
     * the same packing TrackKeys.SegmentKey uses when the codes are registered.
     */
    public static void assignSegmentKeys(List<Segment> segments) {
        if (segments == null || segments.size() == 0) {
            return;
        }

        for (Segment seg : segments) {
            if (seg instanceof LineSegment) {
                LineSegment line = (LineSegment) seg;
                seg.cacheIndex = TrackKeys.lookupSegmentCode(TrackKeys.packKey(line.groupId, line.itemId));
            } else if (seg instanceof ArcSegment) {
                ArcSegment arc = (ArcSegment) seg;
                seg.cacheIndex = TrackKeys.lookupSegmentCode(TrackKeys.packKey(arc.groupId, arc.itemId));
            } else if (seg instanceof PolygonSegment) {
                PolygonSegment poly = (PolygonSegment) seg;
                seg.cacheIndex = TrackKeys.lookupSegmentCode(TrackKeys.packKey(poly.groupId, poly.itemId));
            } else if (seg instanceof CurveSegment) {
                CurveSegment curve = (CurveSegment) seg;
                seg.cacheIndex = TrackKeys.lookupSegmentCode(TrackKeys.packKey(curve.groupId, curve.itemId));
            }
        }
    }

}
