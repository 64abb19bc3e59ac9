package unnamed;

public class NoDisturbPresenter {
}
