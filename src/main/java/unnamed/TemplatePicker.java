package unnamed;

public class TemplatePicker {
}
