package unnamed;

public class LoginViewHelper {
}
