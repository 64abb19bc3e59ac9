package unnamed;

public class ImageLoader2 {
    private static ImageLoader2 instance;

    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public interface ImageLoadCallback {
    }
}
