package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes class files to a folder before they are changed; with no folder it does nothing.
 */
public class ClassDumper {
    public final String location;

    public ClassDumper(String location) {
        this.location = location;
    }

    public void dump(String name, byte[] contents) throws IOException {
        if (location == null) return;
        File file = new File(location, name + ".class");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(contents);
        } finally {
            out.close();
        }
    }
}
