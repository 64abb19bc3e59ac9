package unnamed;

public class ImageModelB {
}
