package unnamed;

public class MerchantMenuAdapter {
}
