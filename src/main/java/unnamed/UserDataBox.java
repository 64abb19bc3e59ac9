/*
 * MP4 "udta" container box. Its writing and parsing are left to AbstractContainerBox: both
 * overrides only call the superclass, so its child boxes are read and written the same way as in
 * any other container.
 */
package unnamed;

import com.coremedia.iso.BoxParser;

import com.googlecode.mp4parser.AbstractContainerBox;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class UserDataBox extends AbstractContainerBox {
    public static final String TYPE = "udta";

    public UserDataBox() {
        super("udta");
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        super.getBox(writableByteChannel);
    }

    @Override
    public void parse(DataSource dataSource, ByteBuffer byteBuffer, long j, BoxParser parseContext) throws IOException {
        super.parse(dataSource, byteBuffer, j, parseContext);
    }
}
