package unnamed;

public class CompanyListAdapter {
}
