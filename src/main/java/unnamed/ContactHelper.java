package unnamed;

public class ContactHelper {
}
