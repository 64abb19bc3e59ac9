package unnamed;

public class PlaceOrderParams{
}
