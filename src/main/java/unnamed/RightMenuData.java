package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The right-hand title menu a web page has set.
 */
public class RightMenuData {
    public List<RightMenuItem> menuItems = new ArrayList<>();
}
