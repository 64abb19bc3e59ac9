package unnamed;

public interface ContactPhotoListener {
}
