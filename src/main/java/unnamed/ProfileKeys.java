package unnamed;

public class ProfileKeys {
}
