package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Byte step that gzips its input before the next step.
 */
public class FileWriterStream extends BaseByteTransformer {

    public FileWriterStream(BaseByteTransformer next) {
        super(next);
    }

    @Override
    public byte[] transform(byte[] input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(input);
            gzip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
