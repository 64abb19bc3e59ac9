package unnamed;

/**
 * The filter of a red packet or coupon list query: whose list (phone, owner, receiver), which
 * packets (channel, status, type, enterprise, period, sender) and the platform code.
 */
public class PacketListRequest {
    public String phone;
    public String channel;
    public String status;
    public String type;
    public String ownerId;
    public String platCode;
    public String enterCode;
    public String couponStatus;
    public String startTime;
    public String endTime;
    public String couponSender;
    public String toId;
    public String toType;
}
