package unnamed;

public class SignResult {
}
