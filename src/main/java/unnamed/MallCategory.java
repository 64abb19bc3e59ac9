package unnamed;

public class MallCategory implements java.io.Serializable {
}
