package unnamed;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.mp4parser.iso14496.part30.WebVTTConfigurationBox;
import com.mp4parser.iso14496.part30.WebVTTSourceLabelBox;

import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.util.Path;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * A BMFF FourCC value of wvtt identifies that the media track transports
 * subtitles in the WebVTT format as defined in a WebVTT track.
 */
public class WebVttSampleEntry extends AbstractSampleEntry {
    public static final String TYPE = "wvtt";
    // The actual metadata is encoded inside sub boxes so in this class just
    // getters are provided to the boxes

    public WebVttSampleEntry() {
        super(TYPE);
    }

    public WebVTTConfigurationBox getVttConfigurationBox() {
        // Configuration and label live in child boxes found by type, not in fields of this entry.
        return Path.getPath(this, "vttC");
    }

    public WebVTTSourceLabelBox getVttEmptyLabelBox() {
        return Path.getPath(this, "vlab");
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        // The body written after the header is only the child boxes.
        writableByteChannel.write(getHeader());
        writeContainer(writableByteChannel);
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
        // All content is read as child boxes; the passed header is not examined again.
        initContainer(dataSource, contentSize, boxParser);
    }

}
