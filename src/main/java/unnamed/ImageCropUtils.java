package unnamed;

public class ImageCropUtils {
}
