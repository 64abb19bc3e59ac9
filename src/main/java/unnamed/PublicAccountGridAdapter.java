package unnamed;

public class PublicAccountGridAdapter {
}
