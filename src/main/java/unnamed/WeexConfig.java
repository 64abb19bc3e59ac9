package unnamed;

public class WeexConfig {

    public static class Builder {
    }
}
