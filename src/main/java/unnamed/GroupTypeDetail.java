package unnamed;

public class GroupTypeDetail {
}
