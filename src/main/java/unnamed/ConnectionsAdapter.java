package unnamed;

public class ConnectionsAdapter {
}
