package unnamed;

public class ImageLoaderC {
    public static class Factory {
    }
}
