package unnamed;

public class ImageLoaderB {
    public static class Factory {
    }
}
