package unnamed;

public class PublicAccountAdapter {
}
