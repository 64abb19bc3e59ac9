package unnamed;

public class PathConfig{
}
