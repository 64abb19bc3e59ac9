package unnamed;

public class NoDisturbManager {
}
