package unnamed;

public abstract class ByteTransform {
}
