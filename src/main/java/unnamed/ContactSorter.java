package unnamed;

public class ContactSorter {
}
