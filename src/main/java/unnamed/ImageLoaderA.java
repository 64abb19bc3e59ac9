package unnamed;

public class ImageLoaderA {
    public static class Factory {
    }
}
