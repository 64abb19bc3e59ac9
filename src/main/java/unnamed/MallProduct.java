package unnamed;

public class MallProduct implements java.io.Serializable {
}
