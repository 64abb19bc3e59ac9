package unnamed;

public class GroupShareHelper {
}
