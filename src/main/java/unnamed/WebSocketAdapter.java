package unnamed;

public class WebSocketAdapter {
}
