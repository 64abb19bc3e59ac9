package unnamed;

public class ImageLoaderE {
    public static class Factory {
    }
}
