package unnamed;

public class MessageResendListener {
}
