package unnamed;

public class NickNameInfo {
}
