package unnamed;

public class ImageCacheManager {
}
