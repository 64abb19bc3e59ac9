package unnamed;

public class ImageLoader3 {
}
