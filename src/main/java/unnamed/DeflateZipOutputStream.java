/*
 * Writes zip entries, compressing entries whose method is 8 (deflate) with a
 * java.util.zip.Deflater and passing other entries straight to the base stream. Deflater output is
 * in zlib format, so the stream removes the 2-byte header from an entry's first written block. It
 * also removes the 4-byte trailer from the final block, so only the raw deflate data reaches the
 * entry. putNextEntry resets and configures the deflater, write feeds and drains it, and
 * closeEntry flushes the remainder before the base class closes the entry.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class DeflateZipOutputStream extends ZipOutputStreamBase {

    /**
     * The deflater, scratch buffer and header flag are reused across entries. putNextEntry and
     * closeEntry reset them for each deflated entry.
     */
    public Deflater deflater = new Deflater();
    public byte[] buffer = new byte[4096];
    public boolean headerWritten = false;

    public DeflateZipOutputStream(OutputStream out, ZipModel model) {
        super(out, model);
    }

    /**
     * Moves at most one buffer of compressed output to the base stream, trimming zlib framing at
     * the start and end of the entry.
     */
    private void drainDeflater() throws IOException {
        int length = deflater.deflate(buffer, 0, buffer.length);

        if (length > 0) {
            // On the last block the 4 trailer bytes are dropped. If the block is exactly 4 bytes,
            // nothing is written.
            if (deflater.finished()) {
                if (length == 4) {
                    return;
                } else if (length < 4) {
                    // A block shorter than 4 bytes means part of the trailer was already written
                    // with the previous block. For example, a final block of 1 byte means 3
                    // trailer bytes went out earlier, so the compressed size is reduced by 3.
                    decrementCompressedFileSize(4 - length);
                    return;
                }

                length -= 4;
            }
            // the first block skips the 2-byte zlib header
            if (!headerWritten) {
                super.write(buffer, 2, length - 2);
                headerWritten = true;
            } else {
                super.write(buffer, 0, length);
            }
        }
    }

    @Override
    public void putNextEntry(File file, ZipParameters zipParameters) throws StreamException {
        super.putNextEntry(file, zipParameters);

        // Only method 8 uses the deflater. Levels 0 to 9 or Deflater.DEFAULT_COMPRESSION (-1) are
        // accepted, and anything else is rejected before any data is written.
        if (zipParameters.getCompressionMethod() == 8) {
            deflater.reset();

            if ((zipParameters.getCompressionLevel() < 0 || zipParameters.getCompressionLevel() > 9)
                && zipParameters.getCompressionLevel() != Deflater.DEFAULT_COMPRESSION) {
                throw new StreamException("invalid compression level for deflater. compression level should be in the range of 0-9");
            }
            deflater.setLevel(zipParameters.getCompressionLevel());
        }
    }

    @Override
    public void finish() throws IOException, StreamException {
        super.finish();
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (zipParameters.getCompressionMethod() == 8) {
            // Draining until needsInput returns true ensures every byte handed in has been
            // consumed by the deflater before the caller's array can be reused.
            deflater.setInput(b, off, len);
            while (!deflater.needsInput()) {
                drainDeflater();
            }
        } else {
            super.write(b, off, len);
        }
    }

    @Override
    public void closeEntry() throws IOException, StreamException {
        if (zipParameters.getCompressionMethod() == 8) {
            if (!deflater.finished()) {
                // finish plus the drain loop pushes out the buffered data and the trailer. The
                // drain loop then trims that trailer.
                deflater.finish();
                while (!deflater.finished()) {
                    drainDeflater();
                }
            }

            // Cleared so that the next deflated entry's first block also gets its zlib header
            // skipped.
            headerWritten = false;
        }

        // The base class closes the entry only after all compressed bytes have been written above.
        super.closeEntry();
    }
}
