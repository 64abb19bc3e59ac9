package unnamed;

public class CustomerAdapter {
}
