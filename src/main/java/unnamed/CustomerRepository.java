package unnamed;

public class CustomerRepository {
}
