package unnamed;

public class ViewBindingUtils {
}
