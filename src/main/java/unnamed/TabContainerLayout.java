package unnamed;

public class TabContainerLayout {
}
