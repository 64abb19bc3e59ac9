package unnamed;

public class RightMenuData {
}
