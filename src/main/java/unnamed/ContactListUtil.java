package unnamed;

public class ContactListUtil {
}
