package unnamed;

import java.util.Set;

/**
 * Paths handed back by the camera and album screens; the reader sets a field to null once it has
 * taken the paths.
 */
public class CameraResultHolder {
    /** Files the camera screen produced. */
    public static Set<String> paths;
    /** What is ticked in the album grid right now. */
    public static Set<String> selectedPaths;
    /** The camera screen's result for a web page that asked for it. */
    public static Set<String> resultPaths;
}
