package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An app package (a zip file) checked before it is unpacked.
 */
public class ZipFileReader {

    private final File file;

    public ZipFileReader(String path) {
        this.file = new File(path);
    }

    public File getFile() {
        return file;
    }

    /** True if the file is a readable zip with at least one entry. */
    public boolean isValid() {
        if (!file.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            boolean any = false;
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (e.getName().contains("..")) {
                    return false;
                }
                any = true;
            }
            return any;
        } catch (Exception e) {
            return false;
        }
    }
}
