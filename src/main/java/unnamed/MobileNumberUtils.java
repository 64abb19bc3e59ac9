package unnamed;

public class MobileNumberUtils {
}
