package unnamed;

public class MallApi{
}
