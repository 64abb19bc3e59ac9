package unnamed;

/**
 * Told when the app goes to the background or comes to the foreground.
 */
public interface AppModeListener {
    void enterBackground();

    void enterForeground();

    void onStateChanged();
}
