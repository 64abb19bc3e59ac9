package unnamed;

public class PaymentDialog{

    public interface PayCallback {
    }
}
