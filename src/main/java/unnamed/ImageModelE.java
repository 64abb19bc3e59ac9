package unnamed;

public class ImageModelE {
}
