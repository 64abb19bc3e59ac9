package unnamed;

public class PhoneContactAdapter2 {

    public static interface OnCheckChangedListener {
    }
}
