package unnamed;

public class AppRemoveCallback {
}
