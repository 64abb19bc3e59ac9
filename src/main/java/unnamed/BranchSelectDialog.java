package unnamed;

public class BranchSelectDialog {
}
