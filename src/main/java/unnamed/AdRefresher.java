package unnamed;

public class AdRefresher {
}
