package unnamed;

public class ImageGridAdapter {
}
