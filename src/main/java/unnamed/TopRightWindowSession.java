package unnamed;

public class TopRightWindowSession {
}
