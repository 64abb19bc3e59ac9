package unnamed;

public class PointcutPattern {
}
