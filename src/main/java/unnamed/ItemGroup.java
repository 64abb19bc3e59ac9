package unnamed;

public class ItemGroup implements java.io.Serializable {
}
