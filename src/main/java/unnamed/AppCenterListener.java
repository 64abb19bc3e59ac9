package unnamed;

public interface AppCenterListener {
}
