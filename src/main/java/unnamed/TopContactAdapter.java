package unnamed;

public class TopContactAdapter {
}
