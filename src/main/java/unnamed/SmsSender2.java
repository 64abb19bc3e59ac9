package unnamed;

public class SmsSender2 {

    public static interface SendCallback {
    }
}
