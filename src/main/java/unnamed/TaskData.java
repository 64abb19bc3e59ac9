package unnamed;

/**
 * One performance count to record: its group, message type, value and count.
 */
public class TaskData {
    public String group;
    public int type;
    public long value;
    public long count;

    public TaskData(String group, int type, long value, long count) {
        this.group = group;
        this.type = type;
        this.value = value;
        this.count = count;
    }
}
