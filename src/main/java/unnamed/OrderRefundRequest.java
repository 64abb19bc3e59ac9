package unnamed;

/**
 * A payment to confirm with the payment password: the amount and account shown, and the
 * payment it confirms (opt_type, customer id, payment id, card token).
 */
public class OrderRefundRequest {
    public String amount;
    public String account;
    public String optType;
    public String custId;
    public String paymentId;
    public String cardToken;
    public String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
