package unnamed;

public interface MessageUpdateListener {
}
