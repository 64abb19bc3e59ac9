/*
 * A Range built from position and length that also carries a text label and serves as a QueueItem;
 * toString appends "=" and the label.
 */
package unnamed;

public class NamedRange extends Range implements QueueItem {
    public final String label;

    public NamedRange(int position, int length, String label) {
        super(position, length);
        this.label = label;
    }


    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return super.toString()+"="+label;
    }
}
