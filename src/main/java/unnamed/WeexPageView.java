package unnamed;

public interface WeexPageView {
}
