package unnamed;

import java.io.File;

public class FileConstants {
    public static final String PATH_SEPARATOR = File.separator;
}
