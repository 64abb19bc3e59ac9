package unnamed;

public class ImageLoaderF {
    public static class Factory {
    }
}
