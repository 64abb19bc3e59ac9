package unnamed;

public class ReceiverComparator{
}
