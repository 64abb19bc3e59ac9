package unnamed;

public interface BlogInfoListener {
}
