package unnamed;

public class ContentLoader {

    public interface Listener {
    }
}
