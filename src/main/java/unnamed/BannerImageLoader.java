package unnamed;

public abstract class BannerImageLoader {
}
