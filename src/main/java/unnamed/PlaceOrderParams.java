package unnamed;

/** What a wallet order carries: the merchant order, the amount and the card to pay with. */
public class PlaceOrderParams {
    public String appId;
    public String appParam;
    public String bankNo;
    public String fundSeqId;
    public String instuId;
    public String orderAmount;
    public String orderDesc;
    public String resv;
    /** The payment password, already encrypted for the server. */
    public String password;

    public String getPassword() {
        return password;
    }
}
