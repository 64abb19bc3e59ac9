package unnamed;

public class ContactListAdapter {
}
