package unnamed;

public class ImmersiveInputHelper {
}
