package unnamed;

public class DepartmentAdapter {
}
