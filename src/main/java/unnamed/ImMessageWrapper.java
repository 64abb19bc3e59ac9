package unnamed;

public class ImMessageWrapper {
}
