package unnamed;

public class ImageCompressUtil {
}
