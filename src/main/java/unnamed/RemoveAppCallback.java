package unnamed;

public class RemoveAppCallback {
}
