package unnamed;

public class EnterpriseListAdapter {
}
