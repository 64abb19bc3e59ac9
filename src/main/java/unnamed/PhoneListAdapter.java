package unnamed;

public class PhoneListAdapter {
}
