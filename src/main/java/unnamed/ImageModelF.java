package unnamed;

public class ImageModelF {
}
