package unnamed;

public class CancelOrderParams{
}
