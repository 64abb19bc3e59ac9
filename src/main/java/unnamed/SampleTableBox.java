/*
 * Models the MP4 sample table container ("stbl") and finds its child boxes by type. Each getter
 * scans the children in order and returns the first box of the requested class, or null when there
 * is none. Only the sample size box is stored after its first successful lookup, so repeated calls
 * skip the scan. Calls made before it exists still return null and keep scanning.
 */
package unnamed;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffset64BitBox;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleToChunkBox;
import com.coremedia.iso.boxes.SyncSampleBox;
import com.coremedia.iso.boxes.TimeToSampleBox;

import com.googlecode.mp4parser.AbstractContainerBox;

public class SampleTableBox extends AbstractContainerBox {

    public static final String TYPE = "stbl";
    /**
     * Filled by the first successful getSampleSizeBox call and returned as-is from then on.
     */
    public SampleSizeBox sampleSizeBox;

    public SampleTableBox() {
        super(TYPE);
    }

    /**
     * Matching uses instanceof, so a subclass of the requested type also counts.
     */
    public TimeToSampleBox getTimeToSampleBox() {
        for (Box box : getBoxes()) {
            if (box instanceof TimeToSampleBox) {
                return (TimeToSampleBox) box;
            }
        }
        return null;
    }

    public SyncSampleBox getSyncSampleBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SyncSampleBox) {
                return (SyncSampleBox) box;
            }
        }
        return null;
    }

    public SampleToChunkBox getSampleToChunkBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SampleToChunkBox) {
                return (SampleToChunkBox) box;
            }
        }
        return null;
    }

    public ChunkOffsetBox getChunkOffsetBox() {
        for (Box box : getBoxes()) {
            if (box instanceof ChunkOffsetBox) {
                return (ChunkOffsetBox) box;
            }
        }
        return null;
    }

    /**
     * The stored box is returned without rescanning, so a child list changed after the first
     * lookup is not seen here.
     */
    public SampleSizeBox getSampleSizeBox() {
        if (sampleSizeBox != null) {
            return sampleSizeBox;
        }
        for (Box box : getBoxes()) {
            if (box instanceof SampleSizeBox) {
                sampleSizeBox =  (SampleSizeBox) box;
                return sampleSizeBox;
            }
        }
        return null;
    }

    /**
     * Returns the composition time-to-sample box, which holds the per-sample composition offsets.
     */
    public CompositionTimeToSample getCompositionOffsetBox() {
        for (Box box : getBoxes()) {
            if (box instanceof CompositionTimeToSample) {
                return (CompositionTimeToSample) box;
            }
        }
        return null;

    }
    public ChunkOffset64BitBox getChunkLargeOffsetBox() {
        for (Box box : getBoxes()) {
            if (box instanceof ChunkOffset64BitBox) {
                return (ChunkOffset64BitBox) box;
            }
        }
        return null;
    }

    public SampleDescriptionBox getSampleDescriptionBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SampleDescriptionBox) {
                return (SampleDescriptionBox) box;
            }
        }
        return null;
    }
}
