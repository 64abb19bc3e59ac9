package unnamed;

public class TransferType implements java.io.Serializable {
}
