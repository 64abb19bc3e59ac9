package unnamed;

public class ImageLoader2 {
    public interface ImageLoadCallback {
    }
}
