package unnamed;

/**
 * An order paid from an account after the user enters the payment password: the amount, the
 * paying account, and how it is paid (opt_type, bank code "B000" for the balance, card token).
 */
public class BankCardRequest {
    public String amount;
    public String payAccount;
    public String optType;
    public String bankCode;
    public String cardToken;
    public String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
