package unnamed;

public class CouponTypes{
}
