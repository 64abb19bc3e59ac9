package unnamed;

public class SmsSender {
}
