package unnamed;

public class ImagePicker {
}
