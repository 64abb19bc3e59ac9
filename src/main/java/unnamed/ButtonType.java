package unnamed;

public class ButtonType {
}
