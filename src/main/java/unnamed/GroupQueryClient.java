package unnamed;

public class GroupQueryClient {
}
