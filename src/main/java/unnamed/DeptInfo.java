package unnamed;

public class DeptInfo {
}
