package unnamed;

public class AppRefresher {
}
