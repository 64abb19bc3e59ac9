package unnamed;

public class ImageModelC {
}
