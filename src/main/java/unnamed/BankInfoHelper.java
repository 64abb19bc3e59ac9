package unnamed;

public class BankInfoHelper{
}
