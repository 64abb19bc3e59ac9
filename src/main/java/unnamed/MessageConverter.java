package unnamed;

public class MessageConverter {
}
