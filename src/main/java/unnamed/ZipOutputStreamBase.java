package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * Writes a zip archive entry by entry. Entry data reaches write() as it is to be stored (already
 * compressed by a subclass for method 8); the CRC and size of the original are taken from the
 * source file when the entry starts. Sizes and CRC follow each entry in a data descriptor, and
 * finish() writes the central directory.
 */
public abstract class ZipOutputStreamBase extends OutputStream {

    public final OutputStream out;
    public final ZipModel model;
    public ZipParameters zipParameters;
    public ZipModel.Entry current;
    public long written;

    public ZipOutputStreamBase(OutputStream out, ZipModel model) {
        this.out = out;
        this.model = model == null ? new ZipModel() : model;
    }

    public void putNextEntry(File file, ZipParameters zipParameters) throws StreamException {
        this.zipParameters = zipParameters;
        ZipModel.Entry entry = new ZipModel.Entry();
        String name = zipParameters.getFileName();
        if (name == null || name.length() == 0) {
            name = file == null ? "" : file.getName();
        }
        if (zipParameters.getDirectory() != null) {
            name = zipParameters.getDirectory() + name;
        }
        try {
            entry.name = name.getBytes("UTF-8");
            entry.method = zipParameters.getCompressionMethod() == 8 ? 8 : 0;
            entry.dosTime = dosTime(file == null ? System.currentTimeMillis() : file.lastModified());
            if (file != null && file.isFile()) {
                CRC32 crc = new CRC32();
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        crc.update(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                entry.crc = crc.getValue();
                entry.uncompressedSize = file.length();
            }
            entry.offset = written;
            writeInt(0x04034b50);
            writeShort(20);
            writeShort(0x0808);
            writeShort(entry.method);
            writeInt(entry.dosTime);
            writeInt(0);
            writeInt(0);
            writeInt(0);
            writeShort(entry.name.length);
            writeShort(0);
            rawWrite(entry.name, 0, entry.name.length);
        } catch (IOException e) {
            throw new StreamException(e);
        }
        entry.compressedSize = 0;
        current = entry;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        rawWrite(b, off, len);
        if (current != null) {
            current.compressedSize += len;
        }
    }

    /** Takes back bytes counted as entry data that were not part of it. */
    public void decrementCompressedFileSize(int value) {
        if (current != null) {
            current.compressedSize -= value;
        }
    }

    public void closeEntry() throws IOException, StreamException {
        if (current == null) {
            throw new StreamException("no entry open");
        }
        if (current.method == 0) {
            current.uncompressedSize = current.compressedSize;
        }
        writeInt(0x08074b50);
        writeInt((int) current.crc);
        writeInt((int) current.compressedSize);
        writeInt((int) current.uncompressedSize);
        model.getEntries().add(current);
        current = null;
    }

    public void finish() throws IOException, StreamException {
        long start = written;
        for (ZipModel.Entry entry : model.getEntries()) {
            writeInt(0x02014b50);
            writeShort(20);
            writeShort(20);
            writeShort(0x0808);
            writeShort(entry.method);
            writeInt(entry.dosTime);
            writeInt((int) entry.crc);
            writeInt((int) entry.compressedSize);
            writeInt((int) entry.uncompressedSize);
            writeShort(entry.name.length);
            writeShort(0);
            writeShort(0);
            writeShort(0);
            writeShort(0);
            writeInt(0);
            writeInt((int) entry.offset);
            rawWrite(entry.name, 0, entry.name.length);
        }
        long size = written - start;
        writeInt(0x06054b50);
        writeShort(0);
        writeShort(0);
        writeShort(model.getEntries().size());
        writeShort(model.getEntries().size());
        writeInt((int) size);
        writeInt((int) start);
        writeShort(0);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    private void rawWrite(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        written += len;
    }

    private void writeShort(int v) throws IOException {
        rawWrite(new byte[]{(byte) v, (byte) (v >> 8)}, 0, 2);
    }

    private void writeInt(int v) throws IOException {
        rawWrite(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)}, 0, 4);
    }

    private static int dosTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = c.get(Calendar.YEAR);
        if (year < 1980) {
            return (1 << 21) | (1 << 16);
        }
        return (year - 1980) << 25 | (c.get(Calendar.MONTH) + 1) << 21 | c.get(Calendar.DAY_OF_MONTH) << 16
                | c.get(Calendar.HOUR_OF_DAY) << 11 | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) >> 1;
    }
}
