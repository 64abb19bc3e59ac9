package unnamed;

public class BlackListAdapter {
}
