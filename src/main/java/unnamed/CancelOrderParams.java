package unnamed;

/** What cancelling (refunding) a wallet order carries: the original order and the amount. */
public class CancelOrderParams {
    public String appId;
    public String appParam;
    public String fundSeqId;
    public String oldFundSeqId;
    public String instuId;
    public String orderAmount;
    public String tradeType;
    /** The payment password, already encrypted for the server. */
    public String password;

    public String getPassword() {
        return password;
    }
}
