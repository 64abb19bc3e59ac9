package unnamed;

public class BranchTreeAdapter {
}
