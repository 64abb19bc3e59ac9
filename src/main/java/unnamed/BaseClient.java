package unnamed;

public class BaseClient{

    public interface Callback {
    }
}
