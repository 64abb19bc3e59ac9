package unnamed;

/** One reason of a complaint, with whether the user ticked it. */
public class ReasonItem {

    public String text;
    public boolean selected;

    public ReasonItem(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }
}
