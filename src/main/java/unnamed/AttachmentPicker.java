package unnamed;

public class AttachmentPicker {
}
