package unnamed;

public class PhoneContactAdapter {
}
