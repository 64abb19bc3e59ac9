package unnamed;

/**
 * One entry of a web page's right-hand title menu.
 */
public class RightMenuItem {
    public String title;
    public String iconUrl;
    /** What choosing the entry does. */
    public Runnable action;

    public void perform() {
        if (action != null) {
            action.run();
        }
    }
}
