package unnamed;

public class CustomerInfo2 {
}
