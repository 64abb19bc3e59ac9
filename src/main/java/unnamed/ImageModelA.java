package unnamed;

public class ImageModelA {
}
