package unnamed;

public class ImGroup {
}
