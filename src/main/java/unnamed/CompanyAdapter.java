package unnamed;

public class CompanyAdapter {
}
