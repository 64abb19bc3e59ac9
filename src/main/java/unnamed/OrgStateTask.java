package unnamed;

public class OrgStateTask {
}
