package unnamed;

public class MoneyFormatter{
}
