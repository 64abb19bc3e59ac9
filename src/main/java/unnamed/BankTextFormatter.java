package unnamed;

public class BankTextFormatter{
}
