package unnamed;

public class DetailAdapter {
}
