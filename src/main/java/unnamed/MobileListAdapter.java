package unnamed;

public class MobileListAdapter {
}
