package unnamed;

public class EnterpriseListLoader {
}
