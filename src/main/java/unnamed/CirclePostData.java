package unnamed;

public class CirclePostData {
}
