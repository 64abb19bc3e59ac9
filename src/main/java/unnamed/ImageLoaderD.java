package unnamed;

public class ImageLoaderD {
    public static class Factory {
    }
}
