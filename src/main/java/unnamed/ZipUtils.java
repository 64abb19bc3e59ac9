package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /** Writes a zip at zipPath holding the one file at filePath, under its own name. */
    public static void compressFile(String filePath, String zipPath) throws IOException {
        File source = new File(filePath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        InputStream in = new FileInputStream(source);
        try {
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
        } finally {
            in.close();
            out.close();
        }
    }
}
