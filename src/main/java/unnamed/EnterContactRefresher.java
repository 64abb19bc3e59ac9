package unnamed;

public class EnterContactRefresher {
}
