package unnamed;

/** One choice of a settings list, with whether it is the chosen one. */
public class OptionItem {

    public String text;
    public boolean checked;

    public OptionItem(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }
}
