package unnamed;

public class DynamicExtra implements java.io.Serializable {
}
