package unnamed;

/** Values of a lucky-packet notice's coupon_type. */
public class CouponTypes {
    public static final String SPECIAL = RedPacket.TYPE_SPECIAL;
    public static final String TRANSFER = RedPacket.TYPE_TRANSFER;
}
