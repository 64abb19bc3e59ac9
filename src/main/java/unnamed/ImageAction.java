package unnamed;

public abstract class ImageAction<T> {
}
