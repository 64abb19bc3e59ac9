package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings registered app-wide when the application starts.
 */
public class GlobalStrings {
    public static final List<String> entries = new ArrayList<String>();
}
