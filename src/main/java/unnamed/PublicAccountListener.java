package unnamed;

public interface PublicAccountListener {
}
