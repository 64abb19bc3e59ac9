package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small disk cache: one file "{key}.0" per entry in a folder, written through an editor (to a
 * temporary file, renamed on commit) and trimmed, oldest first, to its maximum size.
 */
public class DiskCache {

    /** Writes one entry; nothing is visible until commit. */
    public class Editor {
        private final String key;
        private final File tmp;

        Editor(String key) {
            this.key = key;
            this.tmp = new File(directory, key + ".0.tmp");
        }

        public OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(tmp);
        }

        public void commit() throws IOException {
            File target = entryFile(key);
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot commit " + target);
            }
        }
    }

    public final File directory;
    public final int appVersion;
    public long maxSize = Long.MAX_VALUE;
    public boolean closed;

    private DiskCache(File directory, int appVersion) {
        this.directory = directory;
        this.appVersion = appVersion;
    }

    public static DiskCache open(File directory, int appVersion) throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory, appVersion);
    }

    private File entryFile(String key) {
        return new File(directory, key + ".0");
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public File getDirectory() {
        return directory;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public Editor edit(String key) {
        checkOpen();
        return new Editor(key);
    }

    public boolean remove(String key) {
        checkOpen();
        return entryFile(key).delete();
    }

    /** Makes the cache fit its maximum size again. */
    public void flush() throws IOException {
        checkOpen();
        trim();
    }

    /** Deletes the oldest entries until the cache fits its maximum size. */
    public void trim() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            if (f.getName().endsWith(".0")) {
                size += f.length();
            }
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            if (f.getName().endsWith(".0")) {
                size -= f.length();
                f.delete();
            }
        }
    }

    public void close() throws IOException {
        closed = true;
    }
}
