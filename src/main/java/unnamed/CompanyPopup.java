package unnamed;

public class CompanyPopup {
}
