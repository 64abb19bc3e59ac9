package unnamed;

public class RightMenuItem {
}
